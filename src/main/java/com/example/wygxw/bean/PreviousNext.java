/*
 * Holds the id and classifyId of a neighbouring item, which DataInfo stores in next and previous.
 * classifyId comes from the JSON key "classId".
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreviousNext implements Serializable {

    private int id;
    @SerializedName("classId")
    private int classifyId;

    public int getClassifyId() {
        return classifyId;
    }

    public int getId() {
        return id;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setId(int id) {
        this.id = id;
    }
}
