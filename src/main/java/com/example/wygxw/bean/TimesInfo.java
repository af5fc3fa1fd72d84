/*
 * Serializable bean with one int count; the setter stores any value, including zero or negatives,
 * without checks.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * How many portrait matches are left.
 */
public class TimesInfo implements Serializable {
    private int searchNum;

    public int getSearchNum() {
        return this.searchNum;
    }

    public void setSearchNum(int searchNum) {
        this.searchNum = searchNum;
    }
}
