/*
 * Holds update information decoded by Gson: versionName, versionTip read from the "updateTip" key,
 * and apkUrl.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Version implements Serializable {

    private String versionName;
    @SerializedName("updateTip")
    private String versionTip;
    /**
     * Starts as an empty string, so when the JSON omits it, getApkUrl() returns "" rather than
     * null.
     */
    private String apkUrl = "";


    public String getApkUrl() {
        return this.apkUrl;
    }

    public String getVersionName() {
        return this.versionName;
    }


    public String getVersionTip() {
        return this.versionTip;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionTip(String versionTip) {
        this.versionTip = versionTip;
    }
}
