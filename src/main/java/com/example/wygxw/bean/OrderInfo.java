/*
 * Holds one created order and the pay parameters returned with it. Every field is a String, so
 * values go on exactly as the server sent them, with no number formatting that could alter a
 * signed value.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A created order with the pay parameters (WeChat: sellId encrypted partner id, prepayId, nonceStr, currTime, paySign; Alipay: prepayId is the order string).
 */
public class OrderInfo implements Serializable {
    private String orderId;
    /**
     * sellId is passed through as received; nothing here decrypts it.
     */
    private String sellId;
    private String prepayId;
    private String nonceStr;
    /**
     * currTime is a string too, so a leading zero or its exact digits survive.
     */
    private String currTime;
    private String paySign;

    public String getOrderId() {
        return this.orderId;
    }

    public String getSellId() {
        return this.sellId;
    }

    public String getPrepayId() {
        return this.prepayId;
    }

    public String getNonceStr() {
        return this.nonceStr;
    }

    public String getCurrTime() {
        return this.currTime;
    }

    public String getPaySign() {
        return this.paySign;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSellId(String sellId) {
        this.sellId = sellId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
