/*
 * Serializable bean naming the replied-to user by an id and a display name, both Strings with
 * plain getters and setters and no checks.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * The user a reply answers.
 */
public class ReplyUser implements Serializable {
    private String userId;
    private String userName;

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
