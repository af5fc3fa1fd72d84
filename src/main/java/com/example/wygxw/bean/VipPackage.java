/*
 * Describes one purchasable VIP package as a serializable bean: an id, button texts for price and
 * subtitle, int flags for default choice and countdown display, a countdown length, and a selected
 * flag. Every setter stores its value unchecked.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A VIP package; isDefault non-zero marks the one picked first, showTimeOut 1 shows the countdown of timeOut seconds.
 */
public class VipPackage implements Serializable {
    private int id;
    private int isDefault;
    private String btnPriceDesc;
    private String btnSubtitle;
    /**
     * showTimeOut and isDefault are ints, not booleans, so callers test them against numbers.
     */
    private int showTimeOut;
    private int timeOut;
    /**
     * A plain boolean held per instance; setting it on one package leaves every other package's
     * flag as it was.
     */
    private boolean selected;

    public int getId() {
        return this.id;
    }

    public int getIsDefault() {
        return this.isDefault;
    }

    public String getBtnPriceDesc() {
        return this.btnPriceDesc;
    }

    public String getBtnSubtitle() {
        return this.btnSubtitle;
    }

    public int getShowTimeOut() {
        return this.showTimeOut;
    }

    public int getTimeOut() {
        return this.timeOut;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setBtnPriceDesc(String btnPriceDesc) {
        this.btnPriceDesc = btnPriceDesc;
    }

    public void setBtnSubtitle(String btnSubtitle) {
        this.btnSubtitle = btnSubtitle;
    }

    public void setShowTimeOut(int showTimeOut) {
        this.showTimeOut = showTimeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
