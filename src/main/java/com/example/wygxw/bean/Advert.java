/*
 * Holds one advert entry that Gson reads from JSON, with plain getters and setters and no logic
 * between them. Only describe is renamed, taken from the "description" key. Every other field is
 * matched by its own name, so support_sys and tool_num keep their underscores to match their keys.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Advert implements Serializable {
    @SerializedName("description")
    private String describe;
    private String icon;
    private int support_sys;
    private String title;
    private int tool_num;
    private int type;
    private String url;

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }

    public int getSupport_sys() {
        return support_sys;
    }

    public String getTitle() {
        return title;
    }

    public int getTool_num() {
        return tool_num;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Sets the field behind the "description" key, and Gson also writes it under that key when it
     * serializes the object.
     */
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSupport_sys(int support_sys) {
        this.support_sys = support_sys;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTool_num(int tool_num) {
        this.tool_num = tool_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
