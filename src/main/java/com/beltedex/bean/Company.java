/*
 * Holds one company as Gson fills it from a backend answer. Every field is a String, including id
 * and the collected flag. Only collected has a setter, so it is the one value that can change
 * after parsing.
 */
package com.beltedex.bean;

/**
 * An insurance company. tags is comma-separated; collected is "true" when the user has collected it.
 */
public class Company {

    private String id;
    private String companyName;
    private String englishName;
    private String logo;
    private String url;
    private String tags;
    private String address;
    /**
     * Compared as text, e.g. "true". It stays null when the answer leaves it out.
     */
    private String collected;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getTags() {
        return tags;
    }

    public String getAddress() {
        return address;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }
}
