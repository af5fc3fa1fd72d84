/*
 * Category bean filled from server JSON or built in code. Any key the JSON lacks leaves its field
 * at the default, so iconId stays 0 on rows that are not given one.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A category (or a share-board entry, which sets iconId).
 */
public class Classify implements Serializable {
    private int id;
    private String name;
    private int iconId;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getIconId() {
        return this.iconId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
