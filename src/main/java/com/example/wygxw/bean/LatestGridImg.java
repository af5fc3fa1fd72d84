package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A cell of the matching-portrait grid: an image and how many use it.
 */
public class LatestGridImg implements Serializable {
    private String image;
    /**
     * How many use this image; an absent value reads as 0.
     */
    private int count;

    public String getImage() {
        return this.image;
    }

    public int getCount() {
        return this.count;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
