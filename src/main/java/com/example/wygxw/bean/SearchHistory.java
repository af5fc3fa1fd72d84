/*
 * Records one search keyword with a long time value and the category it belongs to, given both as
 * an int id and a display name, in a serializable bean with plain accessors.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A stored search keyword of one category.
 */
public class SearchHistory implements Serializable {
    private String searchKey;
    private long searchTime;
    /**
     * The id and the name are set separately; nothing here keeps them matching.
     */
    private int classifyId;
    private String classifyName;

    public String getSearchKey() {
        return this.searchKey;
    }

    public long getSearchTime() {
        return this.searchTime;
    }

    public int getClassifyId() {
        return this.classifyId;
    }

    public String getClassifyName() {
        return this.classifyName;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }
}
