/*
 * Holds one ranking entry as Gson reads it: a user id together with a score, a name and a picture.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ranking implements Serializable {
    /**
     * gold comes from "userFen", nickname from "userName" and portrait from "userPic", while
     * userId uses its own name as its key.
     */
    @SerializedName("userFen")
    private int gold;
    @SerializedName("userName")
    private String nickname;
    @SerializedName("userPic")
    private String portrait;
    private int userId;

    public int getGold() {
        return this.gold;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
