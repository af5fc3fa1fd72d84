package com.example.wygxw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The result of an image upload: the stored paths, paths already posted before, and how many failed.
 */
public class UploadImg implements Serializable {
    /**
     * Gson leaves either list null when the JSON omits it, so check for null before iterating.
     */
    private List<String> success;
    private List<String> repeat;
    /**
     * This is only a count; the failed paths are not listed anywhere.
     */
    private int errorNum;

    public List<String> getSuccess() {
        return this.success;
    }

    public List<String> getRepeat() {
        return this.repeat;
    }

    public int getErrorNum() {
        return this.errorNum;
    }

    public void setSuccess(List<String> success) {
        this.success = success;
    }

    public void setRepeat(List<String> repeat) {
        this.repeat = repeat;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }
}
