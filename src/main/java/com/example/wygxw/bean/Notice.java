/*
 * Represents one notification message as Gson decodes it, linking the content it concerns with a
 * user and an optional parent reply. Most fields take other JSON keys: comment from "content",
 * dataId from "id", dataInfo from the nested "info" object, msgId from "mid", time from "addTime",
 * classifyId from "classId" and commentReply from "parentReply". The nested values reuse DataInfo,
 * UserInfo and CommentReply, so changes to those classes change what a notice carries.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notice implements Serializable {
    @SerializedName("content")
    private String comment;
    /**
     * dataId is filled from the JSON key "id", not from a key named dataId, and msgId likewise
     * comes from "mid".
     */
    @SerializedName("id")
    private int dataId;
    /**
     * A raw DataInfo, so its adView type argument is unspecified, and it stays null when the
     * payload has no "info" object.
     */
    @SerializedName("info")
    private DataInfo dataInfo;
    @SerializedName("mid")
    private int msgId;
    @SerializedName("addTime")
    private long time;
    private String title;
    private int type;
    private UserInfo userInfo;
    @SerializedName("classId")
    private int classifyId;
    private String replyContent;
    /**
     * contentType is a String here but an int in DataInfo, so a value read from one cannot be
     * assigned to the other without conversion.
     */
    private String contentType;
    @SerializedName("parentReply")
    private CommentReply commentReply;


    public int getClassifyId() {
        return this.classifyId;
    }

    public String getComment() {
        return this.comment;
    }

    public CommentReply getCommentReply() {
        return this.commentReply;
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getDataId() {
        return this.dataId;
    }

    public DataInfo getDataInfo() {
        return this.dataInfo;
    }

    public int getMsgId() {
        return this.msgId;
    }

    public String getReplyContent() {
        return this.replyContent;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentReply(CommentReply commentReply) {
        this.commentReply = commentReply;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
