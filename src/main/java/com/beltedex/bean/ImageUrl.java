package com.beltedex.bean;

/**
 * The answer to an avatar upload: the image's address, and the value that changeUserInfo stores.
 */
public class ImageUrl {

    private String url;
    private String value;

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
