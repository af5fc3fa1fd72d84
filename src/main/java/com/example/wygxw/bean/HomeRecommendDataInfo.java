package com.example.wygxw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the home recommendations; key is sent back to get the next page.
 */
public class HomeRecommendDataInfo implements Serializable {
    /**
     * Send this back with the next request to get the following page.
     */
    private String key;
    /**
     * Null when the data leaves it out.
     */
    private List<DataInfo> recommendList;

    public String getKey() {
        return this.key;
    }

    public List<DataInfo> getRecommendList() {
        return this.recommendList;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRecommendList(List<DataInfo> recommendList) {
        this.recommendList = recommendList;
    }
}
