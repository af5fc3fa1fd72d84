/*
 * Carries two app-wide settings parsed from JSON: alipayIsDisable arrives as a String rather than
 * a boolean, and showTzzAdd as an int. Both fields are package-private, so classes in this package
 * can read them without the getters.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

public class AppConfig implements Serializable {
    String alipayIsDisable;
    int showTzzAdd;

    public String getAlipayIsDisable() {
        return this.alipayIsDisable;
    }

    public int getShowTzzAdd() {
        return this.showTzzAdd;
    }

    public void setAlipayIsDisable(String alipayIsDisable) {
        this.alipayIsDisable = alipayIsDisable;
    }

    public void setShowTzzAdd(int showTzzAdd) {
        this.showTzzAdd = showTzzAdd;
    }
}
