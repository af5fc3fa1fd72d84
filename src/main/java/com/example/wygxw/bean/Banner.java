package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A banner slot; type 0 opens url in the web page, img is the picture shown.
 */
public class Banner implements Serializable {
    /**
     * img is shown for every type. url is the page opened in the web page when type is 0.
     */
    private String img;
    private int type;
    private String url;

    public String getImg() {
        return this.img;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
