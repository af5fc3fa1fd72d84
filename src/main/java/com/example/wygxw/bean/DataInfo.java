/*
 * Describes one content item as Gson decodes it from JSON, together with a few client-side fields
 * that have no annotation. Nested values reuse other beans: commentList holds Comment objects,
 * shareInfo a ShareInfo, next and previous hold PreviousNext, and recommendList holds further
 * DataInfo items. Besides the server data, itemType and spanSize start at the DATA pair of
 * constants, and callers can switch them through the setters. A generic adView slot of type T sits
 * alongside the server data.
 */
package com.example.wygxw.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataInfo<T> implements Serializable {
    /**
     * The item-type and span-size constants come in pairs with equal values: DATA and DATA_SPAN
     * are 1, ADVERT and ADVERT_SPAN are 2, and DATA_SIGN and DATA_SIGN_SPAN are 3. itemType and
     * spanSize are separate fields, so setting one does not change the other.
     */
    public static final int ADVERT = 2;
    public static final int ADVERT_SPAN = 2;
    public static final int DATA = 1;
    public static final int DATA_SIGN = 3;
    public static final int DATA_SIGN_SPAN = 3;
    public static final int DATA_SPAN = 1;
    /**
     * Many JSON keys differ from the field names: titlePic, replyList, introduction, label,
     * className, classId, favoriteNum, replyNum, isFavorite, addTime, userPic and share. Renaming
     * an annotated field keeps its key, but editing an annotation changes the key that is read.
     */
    @SerializedName("titlePic")
    private String coverImg;
    /**
     * Comments arrive under "replyList", and each one becomes a Comment with its own reply list.
     */
    @SerializedName("replyList")
    private List<Comment> commentList;
    @SerializedName("introduction")
    private String autograph;
    @SerializedName("label")
    private List<Label> labelList;
    private String contentOne;
    private String contentTwo;
    @SerializedName("className")
    private String classifyName;
    @SerializedName("classId")
    private  int classifyId;
    private int contentType;
    @SerializedName("favoriteNum")
    private int collectNum;
    @SerializedName("replyNum")
    private int commentNum;
    /**
     * Held as an int taken from "isFavorite", so the JSON must carry a number there, not true or
     * false.
     */
    @SerializedName("isFavorite")
    private int isCollect;
    @SerializedName("addTime")
    private long releaseTime;
    /**
     * downloadUrl and images have no initializer, so either one stays null when its key is absent
     * from the payload.
     */
    private List<String> downloadUrl;
    private int id;
    private String title;
    @SerializedName("userPic")
    private String portrait;
    private int imgTotal;//内容为图片时的图片数量
    private int shareNum;
    private String userName;
    private int userId;
    /**
     * Matched by its own name, so the JSON key is "zId", while the accessors are spelled getzId
     * and setzId.
     */
    private String zId;
    private String favaId;
    private int isBest;
    private List<String> images;
    private int isFollow;
    private int isVip;
    /**
     * Defaults to DATA (1), and spanSize defaults to DATA_SPAN (1). Because Gson uses the no-arg
     * constructor, a JSON entry that lacks these keys keeps 1 and 1 until a caller sets other
     * values.
     */
    private int itemType = DATA;
    private int spanSize = DATA_SPAN;
    /**
     * Read from the nested "share" object and decoded as a ShareInfo, whose own fields are renamed
     * as well.
     */
    @SerializedName("share")
    private ShareInfo shareInfo;
    private int opId;
    /**
     * Has no annotation and starts false, and it is read and written through isRender() and
     * setRender().
     */
    private boolean isRender;
    /**
     * Starts at -1, so an item whose JSON lacks "isShow" can be told apart from one that sends 0.
     * For example, a missing key leaves getIsShow() returning -1.
     */
    private int isShow = -1;
    /**
     * A raw List<DataInfo>, so the nested items carry no type argument for adView, and each nested
     * item can hold its own recommendList.
     */
    private List<DataInfo> recommendList;
    /**
     * Defaults to "favorite" when the JSON has no such key, and setFavoriteAction replaces it.
     */
    private String favoriteAction = "favorite";

    /**
     * A generic slot with no annotation. Because the field is not transient, Java serialization of
     * the DataInfo succeeds only while it holds null or a Serializable value.
     */
    private T adView;
    private PreviousNext next, previous; //下一篇和上一篇，不一定有

    public T getAdView() {
        return this.adView;
    }

    public String getAutograph() {
        return this.autograph;
    }

    public int getClassifyId() {
        return this.classifyId;
    }

    public String getClassifyName() {
        return this.classifyName;
    }

    public int getCollectNum() {
        return this.collectNum;
    }

    public List<Comment> getCommentList() {
        return this.commentList;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public String getContentOne() {
        return this.contentOne;
    }

    public String getContentTwo() {
        return this.contentTwo;
    }

    public int getContentType() {
        return this.contentType;
    }

    public String getCoverImg() {
        return this.coverImg;
    }

    public List<String> getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getFavaId() {
        return this.favaId;
    }

    public String getFavoriteAction() {
        return this.favoriteAction;
    }

    public int getId() {
        return this.id;
    }

    public List<String> getImages() {
        return this.images;
    }

    public int getImgTotal() {
        return this.imgTotal;
    }

    public int getIsBest() {
        return this.isBest;
    }

    public int getIsCollect() {
        return this.isCollect;
    }

    public int getIsFollow() {
        return this.isFollow;
    }

    public int getIsShow() {
        return this.isShow;
    }

    public int getIsVip() {
        return this.isVip;
    }

    public int getItemType() {
        return this.itemType;
    }

    public List<Label> getLabelList() {
        return this.labelList;
    }

    public PreviousNext getNext() {
        return this.next;
    }

    public int getOpId() {
        return this.opId;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public PreviousNext getPrevious() {
        return this.previous;
    }

    public List<DataInfo> getRecommendList() {
        return this.recommendList;
    }

    public long getReleaseTime() {
        return this.releaseTime;
    }

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    public int getShareNum() {
        return this.shareNum;
    }

    public int getSpanSize() {
        return this.spanSize;
    }

    public String getTitle() {
        return this.title;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getzId() {
        return this.zId;
    }

    public boolean isRender() {
        return this.isRender;
    }

    public void setAdView(T adView) {
        this.adView = adView;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setContentOne(String contentOne) {
        this.contentOne = contentOne;
    }

    public void setContentTwo(String contentTwo) {
        this.contentTwo = contentTwo;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setDownloadUrl(List<String> downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFavaId(String favaId) {
        this.favaId = favaId;
    }

    public void setFavoriteAction(String favoriteAction) {
        this.favoriteAction = favoriteAction;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setImgTotal(int imgTotal) {
        this.imgTotal = imgTotal;
    }

    public void setIsBest(int isBest) {
        this.isBest = isBest;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    public void setNext(PreviousNext next) {
        this.next = next;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPrevious(PreviousNext previous) {
        this.previous = previous;
    }

    public void setRecommendList(List<DataInfo> recommendList) {
        this.recommendList = recommendList;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setRender(boolean render) {
        this.isRender = render;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setzId(String zId) {
        this.zId = zId;
    }
}
