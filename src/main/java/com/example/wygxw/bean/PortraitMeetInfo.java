/*
 * Bundles two DataInfo lists, bestList and betterList, with limits, counters and ad flags decoded
 * from the same JSON object. No field is renamed, so the keys match the names as written,
 * including the underscored day_limit_num, interval_num and video_ad.
 */
package com.example.wygxw.bean;

import java.io.Serializable;
import java.util.List;

public class PortraitMeetInfo implements Serializable {
    private List<DataInfo> bestList;
    private List<DataInfo> betterList;
    /**
     * day_limit_num, interval_num and searchNumText are Strings while searchNum is an int, so any
     * numeric use of the first two needs parsing by the caller.
     */
    private String day_limit_num;
    private String interval_num, searchNumText;
    /**
     * isLoadAd and showTzzAd lack the private modifier, so other classes in this package can reach
     * them directly as well as through their getters.
     */
    int isLoadAd;
    private int searchNum;
    int showTzzAd;
    /**
     * A boolean, unlike the int flags isLoadAd and showTzzAd, so its JSON value must be true or
     * false.
     */
    private boolean video_ad;

    public List<DataInfo> getBestList() {
        return this.bestList;
    }

    public List<DataInfo> getBetterList() {
        return this.betterList;
    }

    public String getDay_limit_num() {
        return this.day_limit_num;
    }

    public String getInterval_num() {
        return this.interval_num;
    }

    public int getIsLoadAd() {
        return this.isLoadAd;
    }

    public int getSearchNum() {
        return this.searchNum;
    }

    public String getSearchNumText() {
        return this.searchNumText;
    }

    public int getShowTzzAd() {
        return this.showTzzAd;
    }

    public boolean isVideo_ad() {
        return this.video_ad;
    }

    public void setBestList(List<DataInfo> bestList) {
        this.bestList = bestList;
    }

    public void setBetterList(List<DataInfo> betterList) {
        this.betterList = betterList;
    }

    public void setDay_limit_num(String day_limit_num) {
        this.day_limit_num = day_limit_num;
    }

    public void setInterval_num(String interval_num) {
        this.interval_num = interval_num;
    }

    public void setIsLoadAd(int isLoadAd) {
        this.isLoadAd = isLoadAd;
    }

    public void setSearchNum(int searchNum) {
        this.searchNum = searchNum;
    }

    public void setSearchNumText(String searchNumText) {
        this.searchNumText = searchNumText;
    }

    public void setShowTzzAd(int showTzzAd) {
        this.showTzzAd = showTzzAd;
    }

    public void setVideo_ad(boolean video_ad) {
        this.video_ad = video_ad;
    }
}
