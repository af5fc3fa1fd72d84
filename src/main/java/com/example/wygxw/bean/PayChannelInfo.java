/*
 * Serializable bean for one payment channel: a display name, a payType code held as a String, and
 * a selected flag, each with a plain getter and setter.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A pay channel; payType 1 is WeChat, 3 is Alipay.
 */
public class PayChannelInfo implements Serializable {
    private String name;
    /**
     * A String, so checks compare text such as "3", not the int 3.
     */
    private String payType;
    private boolean selected;

    public String getName() {
        return this.name;
    }

    public String getPayType() {
        return this.payType;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
