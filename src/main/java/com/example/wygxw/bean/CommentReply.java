/*
 * One reply row with its author, text, time and answered user. Keys missing from the JSON leave
 * fields at 0, false or null.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * A reply under a comment; replyUser is the user answered, itemType picks the row layout.
 */
public class CommentReply implements Serializable {
    private int id;
    /**
     * replyId is kept apart from id, which identifies this reply itself.
     */
    private int replyId;
    private int userId;
    private String userName;
    private String userPic;
    private String content;
    /**
     * Kept as a long so that large time values, such as millisecond timestamps, fit without
     * overflow; the unit comes from the server.
     */
    private long addTime;
    /**
     * A plain boolean, so a missing key reads as false.
     */
    private boolean author;
    /**
     * Null when the JSON carries no replyUser object, so check it before reading from it.
     */
    private ReplyUser replyUser;
    /**
     * Defaults to 0 when neither the JSON nor code sets it.
     */
    private int itemType;

    public int getId() {
        return this.id;
    }

    public int getReplyId() {
        return this.replyId;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPic() {
        return this.userPic;
    }

    public String getContent() {
        return this.content;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public boolean isAuthor() {
        return this.author;
    }

    public ReplyUser getReplyUser() {
        return this.replyUser;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    public void setReplyUser(ReplyUser replyUser) {
        this.replyUser = replyUser;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
