package com.beltedex.bean;

/**
 * A home banner: its image and the page it opens.
 */
public class Navigation {

    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
