/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, reached through the shared
 * SERVICE instance. Each method's annotations fix the path and how its map or body is encoded. The
 * return type fixes how the reply is parsed: always a ResponseObject envelope around the bean,
 * list or untyped data named in its type argument. Most methods return a Call that the caller runs
 * itself; login alone returns an RxJava Observable, so no request goes out until it is subscribed
 * to. Method names often differ from their paths, so search by path when matching server logs.
 */
package com.example.wygxw.api;

import com.example.wygxw.bean.AppConfig;
import com.example.wygxw.bean.Banner;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.CollectionInfo;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.CommentReply;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.FollowInfo;
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.bean.NoticeUnRead;
import com.example.wygxw.bean.OrderInfo;
import com.example.wygxw.bean.PortraitMeetInfo;
import com.example.wygxw.bean.QueryOrder;
import com.example.wygxw.bean.Ranking;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.SearchHot;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.bean.TimesInfo;
import com.example.wygxw.bean.UploadImg;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.bean.Version;
import com.example.wygxw.bean.VipPackage;
import com.example.wygxw.utils.ApiClientHolder;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The backend's endpoints. Every request carries the signed parameter map its caller builds
 * (ts, appId, appVersion, sign and, when logged in, userId, userName, rnd); reads send it as the
 * query, writes as a form. Uploads send the caller's multipart body as it is.
 */
public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this runs once, when ApiService is
     * first initialized. ApiClientHolder must be ready to hand out its service at that moment, and
     * every caller shares that one instance.
     */
    ApiService SERVICE = ApiClientHolder.getInstance().apiService;

    // ---- app ----
    @GET("app/config")
    Call<ResponseObject<AppConfig>> getConfig(@QueryMap Map<String, Object> params);

    @GET("app/version")
    Call<ResponseObject<Version>> getVersion(@QueryMap Map<String, Object> params);

    @GET("app/banners")
    Call<ResponseObject<List<Banner>>> getBannerList(@QueryMap Map<String, Object> params);

    @GET("app/share")
    Call<ResponseObject<ShareInfo>> getHomeShare(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("app/device")
    Call<ResponseObject<Object>> regDevice(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("feedback/submit")
    Call<ResponseObject<Object>> submitFeedback(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("report/add")
    Call<ResponseObject<Object>> addReport(@FieldMap Map<String, Object> params);

    @POST("upload/images")
    Call<ResponseObject<UploadImg>> uploadResource(@Body RequestBody body);

    // ---- account ----
    @FormUrlEncoded
    @POST("user/login")
    Observable<ResponseObject<UserInfo>> login(@FieldMap Map<String, Object> params);

    /**
     * Returns the new account as UserInfo in a plain Call, unlike login above, which is the
     * interface's only Observable.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<ResponseObject<UserInfo>> register(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sms/send")
    Call<ResponseObject<Object>> sendVerifyCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sms/verify")
    Call<ResponseObject<Object>> verifyCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/resetPassword")
    Call<ResponseObject<Object>> resetPassword(@FieldMap Map<String, Object> params);

    /**
     * The third-party login calls return different types: loginThird and verifyThirdLoginUser give
     * a UserInfo, while verifyThirdLogin gives only the envelope.
     */
    @FormUrlEncoded
    @POST("user/thirdLogin")
    Call<ResponseObject<UserInfo>> loginThird(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/thirdVerify")
    Call<ResponseObject<Object>> verifyThirdLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/thirdVerifyUser")
    Call<ResponseObject<UserInfo>> verifyThirdLoginUser(@FieldMap Map<String, Object> params);

    /**
     * bindThird replies with a UserInfo; bindThirdAccount and bindAccount reply with the envelope
     * alone.
     */
    @FormUrlEncoded
    @POST("user/bindThird")
    Call<ResponseObject<UserInfo>> bindThird(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/bindThirdAccount")
    Call<ResponseObject<Object>> bindThirdAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/bindAccount")
    Call<ResponseObject<Object>> bindAccount(@FieldMap Map<String, Object> params);

    /**
     * Named cancelBind but posting to user/unbind.
     */
    @FormUrlEncoded
    @POST("user/unbind")
    Call<ResponseObject<Object>> cancelBind(@FieldMap Map<String, Object> params);

    /**
     * checkBindStatus sends its map as a query and parses the reply into a UserInfo.
     */
    @GET("user/bindStatus")
    Call<ResponseObject<UserInfo>> checkBindStatus(@QueryMap Map<String, Object> params);

    @GET("user/loginInfo")
    Call<ResponseObject<UserInfo>> getLoginInfo(@QueryMap Map<String, Object> params);

    @GET("user/info")
    Call<ResponseObject<UserInfo>> getUserInfo(@QueryMap Map<String, Object> params);

    @GET("user/index")
    Call<ResponseObject<List<DataInfo>>> getUserIndex(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/update")
    Call<ResponseObject<Object>> updateProfile(@FieldMap Map<String, Object> params);

    /**
     * Avatar and background uploads take a caller-built body like uploadResource, but reply with a
     * UserInfo rather than an UploadImg.
     */
    @POST("user/avatar")
    Call<ResponseObject<UserInfo>> updateAvatar(@Body RequestBody body);

    @POST("user/background")
    Call<ResponseObject<UserInfo>> updateBackground(@Body RequestBody body);

    @FormUrlEncoded
    @POST("user/cancel")
    Call<ResponseObject<Object>> cancelAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("push/bind")
    Call<ResponseObject<Object>> bindPush(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("push/unbind")
    Call<ResponseObject<Object>> unbindPush(@FieldMap Map<String, Object> params);

    // ---- follow ----
    @FormUrlEncoded
    @POST("follow/add")
    Call<ResponseObject<UserInfo>> addFollow(@FieldMap Map<String, Object> params);

    /**
     * The four follow writes have different replies: addFollow gives a UserInfo, cancelFollow and
     * toggleFollow give the envelope only, and doFollow gives a FollowInfo.
     */
    @FormUrlEncoded
    @POST("follow/cancel")
    Call<ResponseObject<Object>> cancelFollow(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("follow/toggle")
    Call<ResponseObject<Object>> toggleFollow(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("follow/do")
    Call<ResponseObject<FollowInfo>> doFollow(@FieldMap Map<String, Object> params);

    @GET("follow/fans")
    Call<ResponseObject<List<UserInfo>>> getFansList(@QueryMap Map<String, Object> params);

    @GET("follow/list")
    Call<ResponseObject<List<UserInfo>>> getFollowList(@QueryMap Map<String, Object> params);

    /**
     * The feed of followed users comes back as DataInfo items, the same bean as the content lists
     * below.
     */
    @GET("follow/feed")
    Call<ResponseObject<List<DataInfo>>> getFollowInfoList(@QueryMap Map<String, Object> params);

    // ---- content ----
    @GET("category/list")
    Call<ResponseObject<List<Classify>>> getCategoryList(@QueryMap Map<String, Object> params);

    /**
     * getCategoryList and getClassList hit different paths, but both parse to Classify lists.
     */
    @GET("category/classes")
    Call<ResponseObject<List<Classify>>> getClassList(@QueryMap Map<String, Object> params);

    @GET("label/list")
    Call<ResponseObject<List<Label>>> getLabelList(@QueryMap Map<String, Object> params);

    @GET("label/items")
    Call<ResponseObject<List<DataInfo>>> getLabelInfoList(@QueryMap Map<String, Object> params);

    /**
     * Named for categories but reading content/list; its items parse to DataInfo.
     */
    @GET("content/list")
    Call<ResponseObject<List<DataInfo>>> getCategoryItems(@QueryMap Map<String, Object> params);

    /**
     * Unlike the list reads, this parses to one HomeRecommendDataInfo holding the list and its
     * key.
     */
    @GET("content/recommend")
    Call<ResponseObject<HomeRecommendDataInfo>> getRecommend(@QueryMap Map<String, Object> params);

    @GET("content/ranking")
    Call<ResponseObject<List<Ranking>>> getRanking(@QueryMap Map<String, Object> params);

    @GET("content/detailList")
    Call<ResponseObject<List<DataInfo>>> getDetailList(@QueryMap Map<String, Object> params);

    /**
     * getDetailV2 reads content/detail and getDetailV3 reads content/detailV3. Both parse to a
     * single DataInfo, so the caller chooses by path, not by result type.
     */
    @GET("content/detail")
    Call<ResponseObject<DataInfo>> getDetailV2(@QueryMap Map<String, Object> params);

    @GET("content/detailV3")
    Call<ResponseObject<DataInfo>> getDetailV3(@QueryMap Map<String, Object> params);

    @GET("content/related")
    Call<ResponseObject<List<DataInfo>>> getRelatedRecommend(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("content/add")
    Call<ResponseObject<Object>> addPost(@FieldMap Map<String, Object> params);

    /**
     * deleteCategory posts to content/delete despite its name.
     */
    @FormUrlEncoded
    @POST("content/delete")
    Call<ResponseObject<Object>> deleteCategory(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("content/save")
    Call<ResponseObject<Object>> saveImage(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("content/share")
    Call<ResponseObject<Object>> shareCategory(@FieldMap Map<String, Object> params);

    @GET("search/list")
    Call<ResponseObject<List<DataInfo>>> searchHome(@QueryMap Map<String, Object> params);

    @GET("search/hot")
    Call<ResponseObject<List<SearchHot>>> getHotSearch(@QueryMap Map<String, Object> params);

    /**
     * searchImage is a form POST to portrait/match that parses a PortraitMeetInfo; getSearchUsage
     * reads portrait/matchTimes as a TimesInfo.
     */
    @FormUrlEncoded
    @POST("portrait/match")
    Call<ResponseObject<PortraitMeetInfo>> searchImage(@FieldMap Map<String, Object> params);

    @GET("portrait/matchTimes")
    Call<ResponseObject<TimesInfo>> getSearchUsage(@QueryMap Map<String, Object> params);

    // ---- browsing history ----
    @FormUrlEncoded
    @POST("track/report")
    Call<ResponseObject<Object>> reportTrack(@FieldMap Map<String, Object> params);

    @GET("track/list")
    Call<ResponseObject<List<DataInfo>>> getTrackList(@QueryMap Map<String, Object> params);

    // ---- praise and collect ----
    @FormUrlEncoded
    @POST("praise/add")
    Call<ResponseObject<DataInfo>> addPraise(@FieldMap Map<String, Object> params);

    /**
     * addPraise and cancelPraise both reply with a DataInfo. The favorite calls below differ:
     * addFavorite gives a DataInfo, while cancelFavorite gives only the envelope.
     */
    @FormUrlEncoded
    @POST("praise/cancel")
    Call<ResponseObject<DataInfo>> cancelPraise(@FieldMap Map<String, Object> params);

    @GET("praise/users")
    Call<ResponseObject<List<UserInfo>>> getPraiseList(@QueryMap Map<String, Object> params);

    @GET("favorite/users")
    Call<ResponseObject<List<UserInfo>>> getFavoriteUsers(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("favorite/add")
    Call<ResponseObject<DataInfo>> addFavorite(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("favorite/cancel")
    Call<ResponseObject<Object>> cancelFavorite(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("favorite/toggle")
    Call<ResponseObject<Object>> toggleFavorite(@FieldMap Map<String, Object> params);

    /**
     * doFavorite replies with a CollectionInfo, the collect counterpart of doFollow's FollowInfo.
     */
    @FormUrlEncoded
    @POST("favorite/do")
    Call<ResponseObject<CollectionInfo>> doFavorite(@FieldMap Map<String, Object> params);

    @GET("favorite/list")
    Call<ResponseObject<List<DataInfo>>> getFavoriteList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("record/delete")
    Call<ResponseObject<Object>> deleteRecord(@FieldMap Map<String, Object> params);

    /**
     * Although it is a write, saveRecord replies with a list of DataInfo.
     */
    @FormUrlEncoded
    @POST("record/save")
    Call<ResponseObject<List<DataInfo>>> saveRecord(@FieldMap Map<String, Object> params);

    // ---- comments ----
    @GET("comment/list")
    Call<ResponseObject<List<Comment>>> getCommentList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("comment/add")
    Call<ResponseObject<Comment>> sendComment(@FieldMap Map<String, Object> params);

    /**
     * A reply is posted here but parsed as a Comment, while the reply list read below parses to
     * CommentReply.
     */
    @FormUrlEncoded
    @POST("comment/reply")
    Call<ResponseObject<Comment>> sendReply(@FieldMap Map<String, Object> params);

    @GET("comment/replies")
    Call<ResponseObject<List<CommentReply>>> getReplyList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("comment/delete")
    Call<ResponseObject<Object>> deleteComment(@FieldMap Map<String, Object> params);

    // ---- notices ----
    @GET("notice/unread")
    Call<ResponseObject<NoticeUnRead>> getUnreadCount(@QueryMap Map<String, Object> params);

    @GET("notice/list")
    Call<ResponseObject<List<Notice>>> getMessageList(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("notice/delete")
    Call<ResponseObject<Object>> deleteMessage(@FieldMap Map<String, Object> params);

    // ---- vip ----
    @GET("vip/packages")
    Call<ResponseObject<List<VipPackage>>> getVipPackages(@QueryMap Map<String, Object> params);

    /**
     * unifiedOrder posts to order/create and returns the OrderInfo with the pay parameters;
     * queryOrder reads an order back as a QueryOrder.
     */
    @FormUrlEncoded
    @POST("order/create")
    Call<ResponseObject<OrderInfo>> unifiedOrder(@FieldMap Map<String, Object> params);

    @GET("order/query")
    Call<ResponseObject<QueryOrder>> queryOrder(@QueryMap Map<String, Object> params);
}
