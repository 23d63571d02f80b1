/*
 * Groups the three kinds of search hit in separate lists. A kind the answer leaves out stays null,
 * not empty.
 */
package com.beltedex.bean;

import java.util.List;

/**
 * Search hits: companies, products and articles.
 */
public class SearchResult {

    private List<Company> compList;
    private List<Product> proList;
    private List<Information> infoList;

    public List<Company> getCompList() {
        return compList;
    }

    public List<Product> getProList() {
        return proList;
    }

    public List<Information> getInfoList() {
        return infoList;
    }
}
