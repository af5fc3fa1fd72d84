/*
 * One class serves both the unread reply and the rows of the message list: the four counts and
 * four latest-message objects sit beside the row fields. Gson fills only the fields whose keys
 * appear, so a nested object keeps its counts at 0 and its own nested references null unless the
 * JSON has them.
 */
package com.example.wygxw.bean;

import java.io.Serializable;

/**
 * Unread notice counts with the latest message of each kind; also one row of the message list (name, icon, msg, time, unread).
 */
public class NoticeUnRead implements Serializable {
    /**
     * There is no total field; a sum over the four counts has to be computed.
     */
    private int commentNum;
    private int followNum;
    private int collectPraiseNum;
    private int sysNum;
    /**
     * Each latest message is another NoticeUnRead, so the type nests. A kind with no message in
     * the JSON leaves its reference null.
     */
    private NoticeUnRead replyMsg;
    private NoticeUnRead followMsg;
    private NoticeUnRead favPraiseMsg;
    private NoticeUnRead sysMsg;
    private String name;
    private int iconId;
    private String msg;
    /**
     * time is kept as the string received, with no parsing here.
     */
    private String time;
    /**
     * unread is an int and reads as 0 when the key is missing.
     */
    private int unread;

    public int getCommentNum() {
        return this.commentNum;
    }

    public int getFollowNum() {
        return this.followNum;
    }

    public int getCollectPraiseNum() {
        return this.collectPraiseNum;
    }

    public int getSysNum() {
        return this.sysNum;
    }

    public NoticeUnRead getReplyMsg() {
        return this.replyMsg;
    }

    public NoticeUnRead getFollowMsg() {
        return this.followMsg;
    }

    public NoticeUnRead getFavPraiseMsg() {
        return this.favPraiseMsg;
    }

    public NoticeUnRead getSysMsg() {
        return this.sysMsg;
    }

    public String getName() {
        return this.name;
    }

    public int getIconId() {
        return this.iconId;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getTime() {
        return this.time;
    }

    public int getUnread() {
        return this.unread;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setCollectPraiseNum(int collectPraiseNum) {
        this.collectPraiseNum = collectPraiseNum;
    }

    public void setSysNum(int sysNum) {
        this.sysNum = sysNum;
    }

    public void setReplyMsg(NoticeUnRead replyMsg) {
        this.replyMsg = replyMsg;
    }

    public void setFollowMsg(NoticeUnRead followMsg) {
        this.followMsg = followMsg;
    }

    public void setFavPraiseMsg(NoticeUnRead favPraiseMsg) {
        this.favPraiseMsg = favPraiseMsg;
    }

    public void setSysMsg(NoticeUnRead sysMsg) {
        this.sysMsg = sysMsg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
