/*
 * Label bean read from the label lists. Gson fills each field from the JSON key of the same name,
 * except the two renamed ones.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A label (tag) of a category.
 */
public class Label implements Serializable {
    private int id;
    private String name;
    /**
     * The JSON key is classId. Renaming the Java field keeps the mapping, but changing the
     * annotation breaks it.
     */
    @SerializedName("classId")
    private int classifyId;
    /**
     * The same holds for className, which is read into classifyName.
     */
    @SerializedName("className")
    private String classifyName;
    /**
     * parentName has no annotation, so the JSON key must be parentName.
     */
    private String parentName;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getClassifyId() {
        return this.classifyId;
    }

    public String getClassifyName() {
        return this.classifyName;
    }

    public String getParentName() {
        return this.parentName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
