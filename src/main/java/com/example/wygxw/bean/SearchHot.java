/*
 * Describes one suggested search entry decoded by Gson: a title with type, class, label and parent
 * identifiers, all passed straight through the getters and setters.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchHot implements Serializable {
    /**
     * Only classifyId is renamed, from "classId". labelId, parentId, parentName, title and type
     * use their own names as JSON keys, so renaming any of them changes the key that is read.
     */
    @SerializedName("classId")
    private int classifyId;
    private int labelId;
    private int parentId;
    private String parentName;
    private String title;
    private int type;

    public int getClassifyId() {
        return this.classifyId;
    }

    public int getLabelId() {
        return this.labelId;
    }

    public int getParentId() {
        return this.parentId;
    }

    public String getParentName() {
        return this.parentName;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
