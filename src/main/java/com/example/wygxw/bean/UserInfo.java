/*
 * Holds a user's profile and account state as Gson decodes it, and Notice reuses it as a nested
 * object. It carries counts, follow and VIP flags, bind-status ints named for Sina, QQ and WeChat,
 * and contact fields. It also nests a ShareInfo and a TencentIm record of instant-messaging ids.
 * Nothing here is computed: the getters and setters pass values through unchanged.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Comes from "introduction", the same key that DataInfo maps to its own autograph field.
     */
    @SerializedName("introduction")
    private String autograph;
    private String background;
    /**
     * fansNum and followNum are set to 0 explicitly, which is also the int default, so a missing
     * key reads as 0.
     */
    private int fansNum = 0;
    private int followNum = 0;
    /**
     * Here isFollow comes from the key "follow", whereas DataInfo reads its isFollow from
     * "isFollow".
     */
    @SerializedName("follow")
    private int isFollow;
    private int sinaBindStatus;
    @SerializedName("share")
    private ShareInfo shareInfo;
    private int userId;
    private String userName;
    /**
     * Starts as an empty string rather than null, so a payload without "userPic" still gives
     * getPortrait() a non-null value unless setPortrait(null) is called.
     */
    @SerializedName("userPic")
    private String portrait = "";
    private int qqBindStatus;
    /**
     * Only the WeChat status is annotated, with the key "wxBindStatus", while qqBindStatus and
     * sinaBindStatus use their own names as keys.
     */
    @SerializedName("wxBindStatus")
    private int weChatBindStatus;
    @SerializedName("managerUrl")
    private String manageUrl;
    /**
     * Filled from the key "rnd": renaming the field keeps that key, but editing the annotation
     * changes it.
     */
    @SerializedName("rnd")
    private String token;
    /**
     * praiseNum is a String while fansNum and followNum are ints, so it needs parsing before any
     * arithmetic.
     */
    private String praiseNum;
    private int isVip;
    private int isManager;
    private String deviceId;
    private String vipType;
    private int haveMsg;
    private String expireDate;
    private String sex;
    private String phone;
    private String email;
    private TencentIm tencentIm;

    public String getAutograph() {
        return this.autograph;
    }

    public String getBackground() {
        return this.background;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getEmail() {
        return this.email;
    }

    public String getExpireDate() {
        return this.expireDate;
    }

    public int getFansNum() {
        return this.fansNum;
    }

    public int getFollowNum() {
        return this.followNum;
    }

    public int getHaveMsg() {
        return this.haveMsg;
    }

    public int getIsFollow() {
        return this.isFollow;
    }

    public int getIsManager() {
        return this.isManager;
    }

    public int getIsVip() {
        return this.isVip;
    }

    public String getManageUrl() {
        return this.manageUrl;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public String getPraiseNum() {
        return this.praiseNum;
    }

    public int getQqBindStatus() {
        return this.qqBindStatus;
    }

    public String getSex() {
        return this.sex;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    public int getSinaBindStatus() {
        return this.sinaBindStatus;
    }

    public TencentIm getTencentIm() {
        return this.tencentIm;
    }

    public String getToken() {
        return this.token;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getVipType() {
        return this.vipType;
    }

    public int getWeChatBindStatus() {
        return this.weChatBindStatus;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    /**
     * Named setHasMsg although the field and getter use haveMsg. Gson reads and writes the field
     * directly, so the JSON key stays "haveMsg".
     */
    public void setHasMsg(int hasMsg) {
        this.haveMsg = hasMsg;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setManageUrl(String manageUrl) {
        this.manageUrl = manageUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setQqBindStatus(int qqBindStatus) {
        this.qqBindStatus = qqBindStatus;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setSinaBindStatus(int sinaBindStatus) {
        this.sinaBindStatus = sinaBindStatus;
    }

    public void setTencentIm(TencentIm tencentIm) {
        this.tencentIm = tencentIm;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setWeChatBindStatus(int weChatBindStatus) {
        this.weChatBindStatus = weChatBindStatus;
    }

    /**
     * A nested static class decoded from the outer "tencentIm" key. Its fields are package-private
     * Strings, and its userId is a String even though the outer userId is an int.
     */
    public static class TencentIm implements Serializable {
        String userId, imUserId, imUserSign;

        public String getImUserId() {
            return this.imUserId;
        }

        public String getImUserSign() {
            return this.imUserSign;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setImUserId(String imUserId) {
            this.imUserId = imUserId;
        }

        public void setImUserSign(String imUserSign) {
            this.imUserSign = imUserSign;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
