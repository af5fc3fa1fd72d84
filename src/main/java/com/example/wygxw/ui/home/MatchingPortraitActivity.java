/*
 * Lets a user pick a photo, either from the gallery or from a strip of sample portraits that
 * scrolls on its own, then sends it Base64-encoded to a portrait search and shows the best match
 * in the list header, with further matches as rows below. initLayout inflates the main, header and
 * footer bindings, then initData wires the views before asking for the remaining search count and
 * for the strip's content. Both photo paths end in searchPortraits, whose answer fills bestData
 * and betterDataList and then shows either the ad prompt or the photo chooser again. The prompt's
 * play button starts a reward video whose listeners close the loading dialog and swap prompts.
 * Every request clears and re-signs the one shared requestParams map, and a Handler drives the
 * strip until onDestroy.
 */
package com.example.wygxw.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.LatestGridImg;
import com.example.wygxw.bean.PortraitMeetInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.TimesInfo;
import com.example.wygxw.databinding.ActivityLoversPortraitFooterViewLayoutBinding;
import com.example.wygxw.databinding.LoversPortraitMettingHeadLayoutBinding;
import com.example.wygxw.databinding.MatchingPortraitActivityBinding;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.BannerAdapter;
import com.example.wygxw.ui.adapter.LoversPortraitImgAdapter;
import com.example.wygxw.ui.adapter.LoversPortraitMettingAdapter;
import com.example.wygxw.ui.common.WebViewActivity;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.home.portrait.HomePortraitViewModel;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.StatusBarHelper;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.StatusBarUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.PermissionExplainHelper;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves the photo slot, the download row, the play button and both VIP buttons;
 * listeners that only finish the screen or open details are set inline in initViews.
 */
public class MatchingPortraitActivity extends BaseActivity implements View.OnClickListener {
    private static final int DEFAULT_TYPE = 1;
    private static final String TAG = "MATCHING_ACTIVITY";
    Context context;
    HomePortraitViewModel viewModel;
    private MatchingPortraitActivityBinding binding;
    private LoversPortraitMettingAdapter mettingAdapter;
    private LoversPortraitMettingHeadLayoutBinding headBinding;
    private ActivityLoversPortraitFooterViewLayoutBinding footerBinding;
    private LoversPortraitImgAdapter imgAdapter;
    private BannerAdapter bannerAdapter;
    /**
     * Shared by searchPortraits, loadPortraitList and requestRemainingTimes; each clears it before
     * filling, so no key from the previous request is sent or signed.
     */
    private final Map<String, Object> requestParams = new HashMap<>();
    /**
     * Kept as one instance: searchPortraits clears and refills it and hands it to mettingAdapter,
     * and the row click listeners index into it by position, so it has to match what the adapter
     * shows.
     */
    private final List<DataInfo> betterDataList = new ArrayList<>();
    /**
     * Null until a search returns a non-empty best list; it then holds that list's first entry and
     * is what the header and its image tiles send to the detail screen.
     */
    private DataInfo bestData;
    /**
     * BannerAdapter is built over this list, so each addAll followed by notifyDataSetChanged shows
     * the new items; nothing removes from it, so it only grows as the loop appends.
     */
    private List<DataInfo> bannerDataList = new ArrayList<>();

    /**
     * Set by onRewardVideoAdLoad and again by onRewardVideoCached; onDestroy releases its
     * mediation manager when it is set.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Both listeners are rebuilt by initRewardAdListeners on every loadRewardVideo call and stay
     * null before the first one.
     */
    private TTAdNative.RewardVideoAdListener rewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;

    LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    LoadingDialog loadingDialog;
    /**
     * Runs the banner's scroll loop; onDestroy removes it.
     */
    private final Handler handler = new Handler();

    /**
     * Shows the loading dialog, then asks the ad SDK for a reward video; nothing plays here, since
     * the video is shown from onRewardVideoCached, and the load error, null cached ad, video
     * error, close and reward arrival callbacks each dismiss the dialog.
     */
    private void loadRewardVideo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The mediation slot carries a reward name and an amount of 100; onRewardVerify receives a
        // name and an amount but only logs.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setOrientation(1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setRewardName("rewardName") //奖励的名称
                                .setRewardAmount(100)  //奖励的数量
                                .build())
                .build();


        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        // Has to run before loadRewardVideoAd, because rewardVideoListener is null until this call
        // builds it; calling it each time also replaces the interaction listener that the next
        // cached ad will get.
        initRewardAdListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoListener);
    }

    /**
     * Built once from initViews; setCancelable(false) keeps back presses from closing it, so after
     * loadRewardVideo shows it only the reward callbacks dismiss it.
     */
    private void initLoadingDialog() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.loading_data_content));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(false);
    }

    /**
     * A logged-in user goes to the VIP screen and anyone else to the login screen; searchPortraits
     * uses this on a 20042 reply, and the two VIP buttons use it on click.
     */
    private void openVipOrLogin() {
        Intent intent;
        if (MyApplication.getInstance().userInfo != null) {
            intent = VipActivity.newIntent(context, "5");
        } else {
            intent = new Intent(context, UmAkeyLoginActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Html.fromHtml turns the font tag into colored text, so a count of "3" shows just the 3 in
     * that red, between the label and the unit; callers pass the number already turned into a
     * string.
     */
    private void showRemainingTimes(String count) {
        String subText = "今日剩余次数：<font color = \"#FF6666\">" + count + "</font>次";
        binding.timesTv1.setText(Html.fromHtml(subText));
    }

    /**
     * Posts a Base64 image with the user's id, name and token, then fills the header and the list
     * from the answer. It reads those fields straight from userInfo, so it needs a logged-in user;
     * the banner click and the photo slot click check for one before leading here.
     */
    private void searchPortraits(String base64Data) {
        requestParams.clear();
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        // Seconds, not milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("imgData", base64Data);
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        // The sign is computed last, over every key put above, and only then added, so it covers
        // the whole request but not itself.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        ApiService.SERVICE.searchImage(requestParams).enqueue(new Callback<ResponseObject<PortraitMeetInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<PortraitMeetInfo>> call, Throwable t) {
                binding.load.loadingView.setVisibility(View.GONE);
                ToastUtils.showToast(context, R.string.error_request);
            }

            @Override
            public void onResponse(Call<ResponseObject<PortraitMeetInfo>> call, Response<ResponseObject<PortraitMeetInfo>> response) {
                // Both lines run for any reply, even an error code: the overlay ends, and the
                // sample strip is hidden, with nothing in this class showing it again.
                binding.load.loadingView.setVisibility(View.GONE);
                binding.bannerInclude.getRoot().setVisibility(View.GONE);
                if (response.body() != null) {
                    // Code 0 fills the results, 20042 leads to VIP or login, and 10002 drops the
                    // stored user; any other code changes nothing on screen.
                    if (response.body().getCode() == 0) {
                        // Only isVip 1 updates the count here, which is the same text
                        // requestRemainingTimes fills on start.
                        if (MyApplication.getInstance().userInfo.getIsVip() == 1) {
                            // 显示剩余次数
                            showRemainingTimes(String.valueOf(response.body().getData().getSearchNum()));
                        }
                        List<DataInfo> dataInfoList = response.body().getData().getBestList();
                        if (dataInfoList == null || dataInfoList.isEmpty()) {
                            headBinding.bestLayout.setVisibility(View.GONE);
                            headBinding.emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Only the first best entry is used; the rest of the best list is not
                            // read.
                            bestData = response.body().getData().getBestList().get(0);
                            if (bestData.getPortrait() != null) {
                                headBinding.portraitImg.setImageURI(Uri.parse(bestData.getPortrait()));
                            }
                            if (bestData.getUserName() != null) {
                                headBinding.userNameText.setText(bestData.getUserName());
                            }
                            List<String> images = bestData.getImages();
                            if (images != null && !images.isEmpty()) {
                                List<LatestGridImg> imgInfoList = new ArrayList<>();
                                // Stops after three tiles to fill the three-column grid: with five
                                // images, indexes 0, 1 and 2 become tiles and the loop breaks at
                                // 3; with two images, both are used.
                                for (int i = 0; i < images.size(); i++) {
                                    if (i == 3) {
                                        break;
                                    }
                                    LatestGridImg imgInfo = new LatestGridImg();
                                    imgInfo.setImage(images.get(i));
                                    // Every tile carries the same total, the match's full image
                                    // count, not a count of its own.
                                    imgInfo.setCount(bestData.getImgTotal());
                                    imgInfoList.add(imgInfo);
                                }
                                imgAdapter.setNewData(imgInfoList);
                            }
                            headBinding.bestLayout.setVisibility(View.VISIBLE);
                            headBinding.emptyLayout.setVisibility(View.GONE);
                        }
                        List<DataInfo> betterList = response.body().getData().getBetterList();
                        if (betterList == null || betterList.isEmpty()) {
                            // The list stays shown, since its header holds the best match.
                            betterDataList.clear();
                            mettingAdapter.setNewData(betterDataList);
                            binding.loversPortraitRv.setVisibility(View.VISIBLE);
                        } else {
                            // Cleared and refilled in place, so the adapter and the click
                            // listeners keep seeing the same list object.
                            betterDataList.clear();
                            betterDataList.addAll(betterList);
                            mettingAdapter.setNewData(betterDataList);
                            binding.loversPortraitRv.setVisibility(View.VISIBLE);
                        }
                        // 显示广告
                        int isLoadAd = response.body().getData().getIsLoadAd();
                        // With isLoadAd 1 the ad prompt shows, and showTzzAd decides whether its
                        // download row and divider appear; otherwise the chooser pops up at once
                        // so another photo can be picked.
                        if (isLoadAd == 1) {
                            binding.bottomPop.bottomPop.setVisibility(View.VISIBLE);
                            int showTZZAd = response.body().getData().getShowTzzAd();
                            if (showTZZAd == 1) {
                                binding.bottomPop.downloadApp.setVisibility(View.VISIBLE);
                                binding.bottomPop.lineView.setVisibility(View.VISIBLE);
                            } else {
                                binding.bottomPop.downloadApp.setVisibility(View.GONE);
                                binding.bottomPop.lineView.setVisibility(View.GONE);
                            }
                        } else {
                            binding.choosePopLayout.getRoot().setVisibility(View.VISIBLE);
                        }
                    } else if (response.body().getCode() == 20042) {
                        openVipOrLogin();
                    } else if (response.body().getCode() == 10002) {
                        ToastUtils.showToast(context, getString(R.string.login_remind));
                        // Clearing the user makes the next photo slot or banner click go to login
                        // instead of searching.
                        MyApplication.getInstance().setUserInfo(null);
                    }
                } else {
                    // A reply without a body only toasts; the overlay was already hidden above.
                    ToastUtils.showToast(context, R.string.server_data_error);
                }
            }
        });

    }

    /**
     * Requests page 1 of 20 items for a fixed class and type, signed like the other requests, and
     * feeds the answer to the sample strip. The observer is tied to this activity's lifecycle, so
     * no delivery reaches it after the activity is destroyed.
     */
    private void loadPortraitList() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 25);
        requestParams.put("type", 0);
        requestParams.put("page", 1);
        requestParams.put("pageSize", 20);
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        viewModel.getNewestData(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> result) {
                // A non-zero code leaves the strip empty and starts no loop.
                if (result.getCode() == 0) {
                    // Appends rather than replaces, so items from any earlier delivery stay in
                    // front.
                    bannerDataList.addAll(result.getData());
                    bannerAdapter.notifyDataSetChanged();
                    // Starts an endless loop on the main thread that moves the banner 2 px every 5
                    // ms, about 400 px per second. A later delivery replaces the running loop, and
                    // onDestroy stops it.
                    handler.removeCallbacksAndMessages(null);
                    // The Runnable keeps this delivery's result, so each wrap appends that same
                    // page again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 这里实现动画效果
                            if (isScrolledToEnd(binding.bannerInclude.recyclerView)) {
                                // 实现数据的拼接
                                bannerDataList.addAll(result.getData());
                                // When the last item is reached and the strip is idle, the page is
                                // appended once more, so 20 items become 40, then 60, and the
                                // strip never runs out.
                                bannerAdapter.notifyDataSetChanged();
                            }
                            binding.bannerInclude.recyclerView.scrollBy(2, 0); // 控制滚动速度，数值越大速度越快
                            // 延迟一定时间继续执行
                            handler.postDelayed(this, 5); // 延迟时间越短速度越快
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds both listeners fresh, and loadRewardVideo calls it before each load. A load error, a
     * null cached ad and a playback error each hide the ad prompt, show the photo chooser and
     * dismiss the loading dialog, so a failed ad does not stop the user from picking a photo.
     */
    private void initRewardAdListeners() {

        rewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                binding.bottomPop.bottomPop.setVisibility(View.GONE);
                // 关闭记载弹窗
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 看完广告了还是显示广告了，加载失败显示其他内容
                binding.choosePopLayout.getRoot().setVisibility(View.VISIBLE);

            }

            // Keeps the ad but does not show it; showing waits for the cached callback that
            // carries the ad.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd result) {
                Log.i(TAG, "reward load success");
                rewardVideoAd = result;
            }

            // The variant without an ad only logs; the overload below does the work.
            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward cached success");
            }

            // A null ad here is handled like a load error; a real one first gets the interaction
            // listener, so its show, close and reward events reach this class, and is then shown
            // over this activity.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd result) {
                Log.i(TAG, "reward cached success 2: 广告加载成功，隐藏加载框");
                rewardVideoAd = result;
                if (rewardVideoAd == null) {
                    binding.bottomPop.bottomPop.setVisibility(View.GONE);
                    // 看完广告了还是显示广告了，加载失败显示其他内容
                    binding.choosePopLayout.getRoot().setVisibility(View.VISIBLE);
                    // 关闭记载弹窗
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
                rewardVideoAd.showRewardVideoAd(MatchingPortraitActivity.this);
            }
        };

        rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i(TAG, "reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "reward click");
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "reward close");
                // Closed before the reward arrived, the dialog would otherwise stay up.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Log.i(TAG, "reward onVideoComplete");

            }

            // Handled like a load error, so the user lands on the photo chooser with the dialog
            // closed.
            @Override
            public void onVideoError() {
                Log.i(TAG, "reward onVideoError: 如果视频播放出错，就隐藏底部加载框");
                binding.bottomPop.bottomPop.setVisibility(View.GONE);
                binding.choosePopLayout.getRoot().setVisibility(View.VISIBLE);
                // 关闭记载弹窗
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }


            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log.i(TAG, "reward onRewardVerify");

            }

            // Closes the dialog whether or not the reward is valid.
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i(TAG, "reward onRewardArrived: 如果用户看完广告了，就隐藏底部弹窗，否者不隐藏并且继续加载广告");
                // A valid reward swaps the ad prompt for the photo chooser; an invalid one leaves
                // the prompt up so play can be pressed again.
                if (isRewardValid) {
                    // 看完广告了
                    binding.bottomPop.bottomPop.setVisibility(View.GONE);
                    // 看完广告了还是显示广告了，加载失败显示其他内容
                    binding.choosePopLayout.getRoot().setVisibility(View.VISIBLE);
                } else {
                    binding.bottomPop.bottomPop.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "reward onSkippedVideo");
            }
        };
    }

    /**
     * Fills the remaining-search text at start; it returns early when there is no user or isVip is
     * 0, and on success shows the count the server sends.
     */
    private void requestRemainingTimes() {
        if (MyApplication.getInstance().userInfo == null) {
            return;
        }
        if (MyApplication.getInstance().userInfo.getIsVip() == 0) {
            return;
        }
        requestParams.clear();
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        requestParams.put("userName",MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        ApiService.SERVICE.getSearchUsage(requestParams).enqueue(new Callback<ResponseObject<TimesInfo>>() {
            @Override
            public void onFailure(Call<ResponseObject<TimesInfo>> call, Throwable t) {
                ToastUtils.showToast(context, R.string.error_request);
            }

            @Override
            public void onResponse(Call<ResponseObject<TimesInfo>> call, Response<ResponseObject<TimesInfo>> response) {
                if (response.body() != null) {
                    // A non-zero code is passed over without a message; only a missing body
                    // toasts.
                    if (response.body().getCode() == 0) {
                        int count = response.body().getData().getSearchNum();
                        showRemainingTimes(String.valueOf(count));
                    }
                } else {
                    ToastUtils.showToast(context, R.string.server_data_error);
                }
            }
        });
    }

    /**
     * Wires the listeners and adapters once; initData calls it before any request, since the
     * request callbacks write into the adapters built here.
     */
    private void initViews() {
        initLoadingDialog();
        binding.searchSv.setOnClickListener(this);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when the bar is expanded and goes negative as it collapses;
                // with a 600 px header the threshold is -600 / 2 = -300, so from -300 down the bar
                // turns white with a dark icon and title, and above that it stays see-through with
                // white ones. A 601 px header also gives -300, since the division truncates toward
                // zero.
                if (i <= -binding.headerRl.getHeight() / 2) {
                    // 折叠过半，切换为白色状态栏
                    StatusBarUtils.setStatusBar(MatchingPortraitActivity.this, false, true, R.color.white);
                    binding.toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.black_back_img, null));
                    binding.titleTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                } else {
                    // 显示透明色背景
                    StatusBarHelper.setTranslucent(MatchingPortraitActivity.this, 0, null);
                    binding.toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back_img, null));
                    binding.titleTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                }
            }
        });
        binding.bottomPop.playTv.setOnClickListener(this);
        binding.bottomPop.bottomPop.setOnClickListener(this);
        binding.bottomPop.downloadApp.setOnClickListener(this);
        binding.bottomPop.byVipTv.setOnClickListener(this);

        binding.bottomPop1.bottomPop.setOnClickListener(this);
        binding.bottomPop1.byVipTv.setOnClickListener(this);
        // 初始化最相似的显示列表
        mettingAdapter = new LoversPortraitMettingAdapter(context, R.layout.loves_portrait_content_layout, null);
        binding.loversPortraitRv.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        mettingAdapter.setHeaderView(headBinding.getRoot());
        mettingAdapter.setFooterView(footerBinding.getRoot());
        View empty = getLayoutInflater().inflate(R.layout.empty_content, null);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mettingAdapter.setEmptyView(empty);
        // Keeps the header visible while the empty view shows, so a best match with no better
        // matches still appears.
        mettingAdapter.setHeaderAndEmpty(true);
        binding.loversPortraitRv.setAdapter(mettingAdapter);
        // The list stays hidden until a search answers.
        binding.loversPortraitRv.setVisibility(View.GONE);
        mettingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Only contentType 1 opens the detail screen, and other rows do nothing on click;
                // the whole-row listener below makes the same check.
                if (betterDataList.get(position).getContentType() == 1) {
                    intent.setClass(context, PortraitDetailActivity.class);
                    intent.putExtra("dataInfo", betterDataList.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }

            }
        });
        mettingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                if (betterDataList.get(position).getContentType() == 1) {
                    intent.setClass(context, PortraitDetailActivity.class);
                    intent.putExtra("dataInfo", betterDataList.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        // Three columns match the three-tile cap in searchPortraits.
        headBinding.imgRecyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 3));
        imgAdapter = new LoversPortraitImgAdapter(context, R.layout.lovers_img_layout, null);
        headBinding.imgRecyclerView.setAdapter(imgAdapter);
        // Tapping anywhere in the header, or on any tile in it, opens the detail screen for
        // bestData at position 0.
        headBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到详情
                Intent intent = new Intent();
                intent.setClass(context, PortraitDetailActivity.class);
                intent.putExtra("dataInfo", bestData);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, PortraitDetailActivity.class);
                intent.putExtra("dataInfo", bestData);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        // The strip's adapter wraps bannerDataList itself, which loadPortraitList then fills.
        bannerAdapter = new BannerAdapter(bannerDataList);
        bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The search needs the user's id and token, so without a user this click goes to
                // login and nothing is fetched.
                if (MyApplication.getInstance().userInfo == null) {
                    ToastUtils.showToast(context, getString(R.string.login_remind1));
                    startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    return;
                }
                binding.searchSv.setImageURI(bannerAdapter.getItem(position).getCoverImg());
                binding.load.loadingView.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(bannerAdapter.getItem(position).getCoverImg());
                // FULL_FETCH lets the pipeline go to the network, not only to its caches, so a
                // cover that has not been downloaded yet is still fetched and decoded.
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(uri).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build(), null).
                        subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // The decoded bitmap is re-encoded as PNG, which is lossless,
                                    // so the quality of 100 has no effect; the bytes then go
                                    // through Base64 to the same search a gallery pick uses.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] bytes = baos.toByteArray();
                                    String base64Img = Base64.encodeToString(bytes, Base64.DEFAULT);
                                    searchPortraits(base64Img);
                                }
                            }

                            // A failed fetch or decode hides the loading overlay shown above and
                            // says so, as a failed search does; this may run off the main thread.
                            @Override
                            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.load.loadingView.setVisibility(View.GONE);
                                        ToastUtils.showToast(context, R.string.error_request);
                                    }
                                });
                            }
                        }, CallerThreadExecutor.getInstance());
            }
        });
        // A horizontal layout, so scrollBy(2, 0) in the loop moves items sideways; isScrolledToEnd
        // casts this manager to LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.bannerInclude.recyclerView.setLayoutManager(layoutManager);
        binding.bannerInclude.recyclerView.setAdapter(bannerAdapter);
        // Cancel on the chooser leaves the screen.
        binding.choosePopLayout.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the chooser, then opens the single-image gallery picker; the pick comes back
        // through onActivityResult with CHOOSE_REQUEST.
        binding.choosePopLayout.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.choosePopLayout.getRoot().getVisibility() == View.VISIBLE) {
                    binding.choosePopLayout.getRoot().setVisibility(View.GONE);
                }
                // 选择照片
                com.luck.picture.lib.basic.PictureSelector.create(context)
                        .openGallery(SelectMimeType.ofImage())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setPermissionDescriptionListener(new PermissionExplainHelper())
                        .setImageEngine(GlideImageLoader.getInstance())
                        .forResult(PictureConfig.CHOOSE_REQUEST);

            }
        });
    }

    /**
     * Returns true only when the strip has at least one attached child, the last adapter position
     * is visible and no scroll is running.
     */
    public boolean isScrolledToEnd(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getChildCount();
        int visibleItemCount = layoutManager.getItemCount();
        int scrollState = recyclerView.getScrollState();

        // Here totalItemCount holds the child count and visibleItemCount the adapter's item count;
        // with 20 items the end is reached when the last visible position is 19. While the user
        // drags the strip the state is not idle, so the append waits for a later tick.
        return totalItemCount > 0 && lastVisibleItem == visibleItemCount - 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Inflates the header and footer apart from the main layout because initViews attaches them to
     * mettingAdapter; context is set here and is used by everything that builds intents, toasts or
     * adapters.
     */
    @Override
    protected void initLayout() {
        context = this;
        binding = MatchingPortraitActivityBinding.inflate(getLayoutInflater());
        headBinding = LoversPortraitMettingHeadLayoutBinding.inflate(getLayoutInflater());
        footerBinding = ActivityLoversPortraitFooterViewLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Order matters: the view model has to exist before loadPortraitList observes it, and the
     * views and adapters before any reply can touch them.
     */
    @Override
    protected void initData() {
        StatusBarHelper.setTranslucent(this, 0, null);
        viewModel = new ViewModelProvider(this).get(HomePortraitViewModel.class);
        initViews();
        requestRemainingTimes();
        loadPortraitList();
    }

    /**
     * Only a successful CHOOSE_REQUEST is handled; a cancelled pick or another request code does
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> result;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    result = com.luck.picture.lib.basic.PictureSelector.obtainSelectorList(data);
                    // Single selection mode, so the first entry is the picked image.
                    String picPath = result.get(0).getPath();

                    if (com.luck.picture.lib.config.PictureMimeType.isContent(picPath)) {
                        binding.searchSv.setImageURI(picPath);
                    } else {
                        binding.searchSv.setImageURI(Uri.parse("file://" + picPath));
                    }
                    binding.load.loadingView.setVisibility(View.VISIBLE);
                    // The upload reads the real path, not the display path above, which can be a
                    // content URI.
                    String imgBase64 = CommonUtils.fileToBase64(result.get(0).getRealPath());
                    searchPortraits(imgBase64);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.searchSv) {
            // The same login gate as the banner click, since the search reads the user's id and
            // token.
            if (MyApplication.getInstance().userInfo == null) {
                ToastUtils.showToast(context, getString(R.string.login_remind1));
                startActivity(new Intent(context, UmAkeyLoginActivity.class));
                return;
            }
            // Hides the chooser, if it is shown, before opening the same picker that the chooser's
            // confirm button opens.
            if (binding.choosePopLayout.getRoot().getVisibility() == View.VISIBLE) {
                binding.choosePopLayout.getRoot().setVisibility(View.GONE);
            }
            // 选择照片
            com.luck.picture.lib.basic.PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setPermissionDescriptionListener(new PermissionExplainHelper())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else if (v == binding.bottomPop.downloadApp) {
            Log.i(TAG, "onClick: 跳转示例app H5页面");
            // Opens the download page in the in-app WebView, with its title shown.
            startActivity(new Intent(this, WebViewActivity.class).putExtra("showTitle", true).putExtra("title", "示例APP下载").putExtra("url", "https://www.example-app.example/app/wytx.html"));
        } else if (v == binding.bottomPop.playTv) {
            // Loads and shows the reward video; the listeners built in initRewardAdListeners
            // decide what the prompt shows afterwards.
            loadRewardVideo();
        } else if (v == binding.bottomPop.byVipTv || v == binding.bottomPop1.byVipTv) {
            // Both VIP buttons, on the ad prompt and on bottomPop1, lead to VIP or to login.
            openVipOrLogin();
        }
    }

    /**
     * The mediation manager is released only when an ad was actually loaded; the banner loop is
     * always stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            // 释放广告资源
            rewardVideoAd.getMediationManager().destroy();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
