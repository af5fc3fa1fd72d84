/*
 * Models one comment and its nested replies as Gson decodes them, and DataInfo carries a list of
 * these under "replyList". Several fields take other JSON keys: the replies come from "subReply",
 * id from "replyId", portrait from "userPic" and releaseTime from "addTime". Nothing is computed
 * here; the getters and setters only pass values through.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Comment implements Serializable {
    /**
     * Starts as an empty ArrayList, and Gson builds the object through the implicit no-arg
     * constructor, so a payload that omits "subReply" yields an empty list rather than null.
     * setCommentReplyList can still store null.
     */
    @SerializedName("subReply")
    private List<CommentReply> commentReplyList = new ArrayList<>();
    private String content;
    private boolean canDelete;
    /**
     * Gson matches this field by its own name, so the JSON key is "isAuthor", while the accessors
     * are named isAuthor() and setAuthor().
     */
    private boolean isAuthor;
    @SerializedName("replyId")
    private int id;
    private String infoUserId;
    @SerializedName("userPic")
    private String portrait;
    @SerializedName("addTime")
    private long releaseTime;
    /**
     * Held as a String, unlike the int ids, so a caller must parse it before doing any arithmetic.
     */
    private String replyTotal;
    /**
     * Public as well as exposed through getReplyUser and setReplyUser, so other code can change it
     * without going through the setter.
     */
    public ReplyUser replyUser;
    private int userId;
    private String userName;

    public List<CommentReply> getCommentReplyList() {
        return this.commentReplyList;
    }

    public String getContent() {
        return this.content;
    }

    public int getId() {
        return this.id;
    }

    public String getInfoUserId() {
        return this.infoUserId;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public long getReleaseTime() {
        return this.releaseTime;
    }

    public String getReplyTotal() {
        return this.replyTotal;
    }

    public ReplyUser getReplyUser() {
        return this.replyUser;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isAuthor() {
        return this.isAuthor;
    }

    public boolean isCanDelete() {
        return this.canDelete;
    }

    public void setAuthor(boolean author) {
        this.isAuthor = author;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCommentReplyList(List<CommentReply> commentReplyList) {
        this.commentReplyList = commentReplyList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfoUserId(String infoUserId) {
        this.infoUserId = infoUserId;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setReplyTotal(String replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setReplyUser(ReplyUser replyUser) {
        this.replyUser = replyUser;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
