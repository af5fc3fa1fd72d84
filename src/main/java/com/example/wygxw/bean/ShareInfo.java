/*
 * Holds sharing data nested under "share" in both DataInfo and UserInfo. Every field except desc
 * takes a different JSON key: contentTitle from "title", coverUrl from "icon", minaUrl from
 * "wx_url" and targetUrl from "url".
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    @SerializedName("title")
    private String contentTitle;
    @SerializedName("icon")
    private String coverUrl;
    /**
     * desc is the one field matched by its own name, so its JSON key must be "desc".
     */
    private String desc;
    @SerializedName("wx_url")
    private String minaUrl;
    @SerializedName("url")
    private String targetUrl;


    public String getContentTitle() {
        return this.contentTitle;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getMinaUrl() {
        return this.minaUrl;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }



    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMinaUrl(String minaUrl) {
        this.minaUrl = minaUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
