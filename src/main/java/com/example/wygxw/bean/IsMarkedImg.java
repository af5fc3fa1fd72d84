package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A picked image the server found already posted, with its place in the pick list.
 */
public class IsMarkedImg implements Serializable {
    private String path;
    /**
     * The index in the pick list, so the matching picked image can be found again.
     */
    private int position;

    public String getPath() {
        return this.path;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
