package com.beltedex.bean;

/**
 * A global-buy area on the home screen: its name, image and the page it opens.
 */
public class GlobalBuy {

    private String name;
    private String image;
    private String url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
