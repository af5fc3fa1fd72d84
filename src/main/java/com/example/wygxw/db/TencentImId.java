/*
 * A Room entity that stores a user id and an IM id string, along with top and topTime values. The
 * class is Serializable, and when parsed with Gson the JSON key "uid" fills userId.
 */
package com.example.wygxw.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class TencentImId implements Serializable {

    /**
     * With autoGenerate, Room assigns a fresh key when a row is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Gson reads and writes this field under the JSON name "uid".
     */
    @SerializedName("uid")
    private int userId;
    private String imId;
    private int top;
    private long topTime;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getImId() {
        return imId;
    }

    public int getTop() {
        return top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }
}
