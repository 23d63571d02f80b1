/*
 * Plain data holder for a home screen payload with five lists, three of Information items and one
 * each of Navigation and GlobalBuy, each exposed through a getter and setter pair that does no
 * copying or checking.
 */
package com.beltedex.bean;

import java.util.List;

public class Home {

    /**
     * No field is initialized here, so each list stays null until its setter is called.
     */
    private List<Information> xysjList;
    private List<Information> zcrxList;
    private List<Information> qqxtList;
    private List<Navigation> navigationList;
    private List<GlobalBuy> qqgxglList;

    public List<Information> getXysjList() {
        return xysjList;
    }

    public void setXysjList(List<Information> xysjList) {
        this.xysjList = xysjList;
    }

    public List<Information> getZcrxList() {
        return zcrxList;
    }

    public void setZcrxList(List<Information> zcrxList) {
        this.zcrxList = zcrxList;
    }

    public List<Information> getQqxtList() {
        return qqxtList;
    }

    public void setQqxtList(List<Information> qqxtList) {
        this.qqxtList = qqxtList;
    }

    public List<Navigation> getNavigationList() {
        return navigationList;
    }

    public void setNavigationList(List<Navigation> navigationList) {
        this.navigationList = navigationList;
    }

    public List<GlobalBuy> getQqgxglList() {
        return qqgxglList;
    }

    public void setQqgxglList(List<GlobalBuy> qqgxglList) {
        this.qqgxglList = qqgxglList;
    }
}
