package com.example.wygxw.bean;

import c.f.a.z.c_2;

import java.io.Serializable;

/**
 * Share data; the payload keys title, icon, wx_url and url map to differently named fields here.
 */
public class ShareInfo implements Serializable {
    @c_2("title")
    private String contentTitle;
    @c_2("icon")
    private String coverUrl;
    private String desc;
    /**
     * Filled from "wx_url", separate from targetUrl, which comes from "url".
     */
    @c_2("wx_url")
    private String minaUrl;
    @c_2("url")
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
