package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The backend's reply envelope; code 0 is success, msg is the text to show otherwise.
 */
public class ResponseObject<T> implements Serializable {
    private int code;
    /**
     * Gson reads this field from the JSON key "msg", so renaming the Java field keeps the mapping.
     */
    @SerializedName("msg")
    private String message;
    /**
     * Gson leaves this null when the JSON has no data key.
     */
    private T data;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public T getData() {
        return this.data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }
}
