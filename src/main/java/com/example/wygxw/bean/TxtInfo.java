/*
 * Describes one text style as a serializable bean: a name, an int size, an Android Typeface and a
 * select flag, each read and written through plain accessors with no checks.
 */
package com.example.wygxw.bean;

import android.graphics.Typeface;

import java.io.Serializable;

/**
 * A text style of the poster tool.
 */
public class TxtInfo implements Serializable {
    private String name;
    /**
     * No unit is fixed here; the code applying the style decides it.
     */
    private int txtSize;
    private Typeface typeface;
    private boolean select;

    public String getName() {
        return this.name;
    }

    public int getTxtSize() {
        return this.txtSize;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
