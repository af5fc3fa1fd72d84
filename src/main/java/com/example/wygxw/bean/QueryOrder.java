/*
 * Carries one order's status as a serializable bean with a single String field, so status codes
 * compare as text, not numbers.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * An order's status: 1 to 4, 2 is paid.
 */
public class QueryOrder implements Serializable {
    private String orderStatus;

    public String getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
