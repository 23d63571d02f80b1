/*
 * Carries one article parsed from the backend, with every field held as a String. Only goodCount,
 * collected and favoured can change after parsing, each through its setter; the other fields are
 * read-only.
 */
package com.beltedex.bean;

/**
 * An article as the backend lists it. Flags and counts are strings, e.g. collected "true" and goodCount "12".
 */
public class Information {

    private String id;
    private String title;
    private String summary;
    private String image;
    private String url;
    private String createTime;
    /**
     * To add one, parse the text to a number, add, and store the text back: "12" becomes "13".
     */
    private String goodCount;
    private String viewCount;
    private String collected;
    /**
     * A flag kept as text, like collected. A field missing from the answer leaves it null.
     */
    private String favoured;
    private String infoFrom;
    private String showType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodCount() {
        return goodCount;
    }

    /**
     * Takes the count as text, so a caller must format a number first.
     */
    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getFavoured() {
        return favoured;
    }

    public void setFavoured(String favoured) {
        this.favoured = favoured;
    }

    public String getInfoFrom() {
        return infoFrom;
    }

    public String getShowType() {
        return showType;
    }
}
