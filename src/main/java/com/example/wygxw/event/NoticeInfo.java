/*
 * A plain mutable holder for a release outcome, whose fields keep Java defaults (0, false, null)
 * until a setter runs.
 */
package com.example.wygxw.event;

/** Posted after a release: status 0 needs confirmation, 1 is published; the main screen shows the result. */
public class NoticeInfo {
    /**
     * An event whose status was never set reads as 0, the same as one that explicitly needs
     * confirmation.
     */
    private int status;
    private boolean repeat;
    private boolean imageType;
    private boolean contentType;
    /**
     * content, contentTwo and imagePath stay null unless set, so readers must handle null for
     * each.
     */
    private String content;
    private String contentTwo;
    private String imagePath;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isImageType() {
        return imageType;
    }

    public void setImageType(boolean imageType) {
        this.imageType = imageType;
    }

    public void setContentType(boolean contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentTwo() {
        return contentTwo;
    }

    public void setContentTwo(String contentTwo) {
        this.contentTwo = contentTwo;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
