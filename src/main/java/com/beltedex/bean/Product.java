/*
 * Holds one product parsed from the backend, with its company's name and logo copied in as strings
 * rather than as a Company. Every field is a String. Only collected has a setter, so it is the one
 * value that can change after parsing.
 */
package com.beltedex.bean;

/**
 * An insurance product. tags is comma-separated; collected is "true" when the user has collected it.
 */
public class Product {

    private String id;
    private String productName;
    private String companyName;
    private String companyLogo;
    private String image;
    private String url;
    /**
     * Splitting on commas gives the single tags, e.g. "a,b" gives two.
     */
    private String tags;
    private String description;
    private String collected;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }
}
