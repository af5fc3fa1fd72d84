/*
 * Lets the user build a square poster of editable text over an optional picture, choose one of
 * three typefaces, and save it to the gallery. The save button checks membership: members save
 * without a watermark, and others get a popup offering a watermarked save, the membership page or
 * a rewarded video. The video path loads an ad, records in adNotRewarded whether the reward
 * arrived, and on close or load failure posts delayedSaveTask. That task saves with a watermark
 * exactly when the flag is true. Saving asks for storage permission, hides the editing controls
 * and captures posterLayout as a bitmap.
 */
package com.example.wygxw.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.TxtInfo;
import com.example.wygxw.databinding.ActivityPostersToolBinding;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtListAdapter;
import com.example.wygxw.ui.common.WebViewActivity;
import com.example.wygxw.ui.label.LabelPictureActivity;
import com.example.wygxw.ui.label.LabelTxtActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.PermissionRationaleDialog;
import com.example.wygxw.utils.DownloadUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.ImageCropper;
import com.example.wygxw.utils.BitmapUtils;
import com.example.wygxw.utils.PermissionExplainHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class PostersToolActivity extends BaseActivity implements View.OnClickListener {
    ActivityPostersToolBinding binding;
    private PopupWindow savePopup;
    /**
     * Set to this activity in initLayout, so it is null until then; every later toast, dialog and
     * adapter uses it.
     */
    private Context context;
    private TxtListAdapter txtAdapter;
    /**
     * Display width in pixels, used as both sides of the square poster area.
     */
    private int screenWidth;
    private PopupWindow txtPopup;
    /**
     * Mirrors the last setImageMode call and is passed to the watermark helper, so the watermark
     * can differ with and without a picture behind the text.
     */
    private boolean hasImage;
    LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    LoadingDialog loadingDialog;
    private TTAdNative.RewardVideoAdListener rewardAdLoadListener;
    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Read only when delayedSaveTask runs: true means the save gets a watermark. It starts false,
     * becomes true on a load or video error, and takes the inverse of the reward's validity in
     * onRewardArrived.
     */
    boolean adNotRewarded;
    private final String TAG = "PostersToolActivity";


    /**
     * Builds both ad callbacks again on every showRewardAd call, so each request gets fresh
     * listeners. The load listener starts playback as soon as the video is cached. The interaction
     * listener turns the ad outcome into adNotRewarded and schedules the save.
     */
    private void initAdListeners() {
        rewardAdLoadListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a failed load the save still happens, but the flag forces a watermark, and
                // the spinner shown by showRewardAd is closed.
                Log.i(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                ToastUtils.showToast(context, "广告加载失败");
                adNotRewarded = true;
                // The 500 ms delay lets the toast and dialog dismissal settle before the
                // permission request and capture run.
                handler.postDelayed(delayedSaveTask, 500);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward load success");
                // Only keeps the reference; playback waits for the cached callback below so the
                // video does not start before it can play smoothly.
                rewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(TAG, "reward cached success 2");
                rewardVideoAd = ttRewardVideoAd;
                // The field was just assigned, so this is false unless the SDK passed a null ad;
                // in that case the spinner is closed and nothing is shown.
                if (PostersToolActivity.this.rewardVideoAd == null) {
                    Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                // The interaction listener must be attached before showRewardAd so that the close
                // and reward callbacks reach this activity.
                PostersToolActivity.this.rewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                PostersToolActivity.this.rewardVideoAd.showRewardVideoAd(PostersToolActivity.this);
            }
        };
        rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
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
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Closing the ad is the single trigger for saving on the video path; whether a
                // watermark is added depends on adNotRewarded at the moment the task runs.
                handler.postDelayed(delayedSaveTask, 500);
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG,"reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                // A playback error marks the reward as not earned, so the save scheduled by
                // onAdClose adds a watermark.
                adNotRewarded = true;
                Log.i(TAG, "reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int code, String errorMsg) {
                Log.i(TAG, "reward onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "reward onSkippedVideo");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {
                Log.i(TAG, "reward onRewardArrived");
                // A valid reward clears the flag and an invalid one sets it; this callback comes
                // before onAdClose posts the save.
                adNotRewarded = !isRewardValid;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
    }

    @Override
    protected void initLayout() {
        // View binding is inflated here, and every later access to views goes through this binding
        // object.
        binding = ActivityPostersToolBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
    }


    @Override
    protected void initData() {
        initViews();
    }

    private void initViews() {
        initLoadingDialog();
        // All three extras are optional. A non-null url switches the poster to picture mode with
        // white text and a dark mask; without it, the plain layout with dark text is used.
        String url = getIntent().getStringExtra("url");
        String mTxt = getIntent().getStringExtra("txt");
        String mTxt1 = getIntent().getStringExtra("txt1");
        if (url != null) {
            binding.posterImg.setImageURI(Uri.parse(url));
            setImageMode(true);
        } else {
            setImageMode(false);
        }
        if (mTxt != null) {
            binding.contentEdit.setText(mTxt);
        }
        // When both text extras are present they replace the single-text value set just above,
        // joined by a newline; for example "a" and "b" become "a\nb". A lone txt1 is ignored.
        if (mTxt != null && mTxt1 != null) {
            binding.contentEdit.setText(mTxt + "\n" + mTxt1);
        }
        binding.titleLayout.titleTv.setText(context.getResources().getString(R.string.posters_title));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The params object is changed in place, giving a square, for example 1080x1080 px on a
        // 1080 px wide display.
        ViewGroup.LayoutParams params = binding.posterLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;


        // The first entry is selected by default and uses the system default typeface at size 13,
        // which matches the text field before any choice is made.
        TxtInfo info = new TxtInfo();
        info.setName("系统黑体");
        info.setSelect(true);
        info.setTxtSize(13);
        info.setTypeface(Typeface.DEFAULT);
        txtList.add(info);

        TxtInfo info_1 = new TxtInfo();
        info_1.setName("心叶念体");
        info_1.setSelect(false);
        info_1.setTxtSize(20);
        // The two extra fonts are loaded from the app's assets by file name; a missing asset makes
        // createFromAsset throw here at startup.
        info_1.setTypeface(Typeface.createFromAsset(getAssets(), "XinYeNianTi.otf"));
        txtList.add(info_1);


        TxtInfo info_2 = new TxtInfo();
        info_2.setName("悠然小楷");
        info_2.setTxtSize(22);
        info_2.setTypeface(Typeface.createFromAsset(getAssets(), "YouRanXiaoKai.ttf"));
        info_2.setSelect(false);
        txtList.add(info_2);
        View root = getLayoutInflater().inflate(R.layout.change_txt_pop_layuot, null);
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        txtAdapter = new TxtListAdapter(R.layout.change_txt_pop_item, txtList, context);
        View footView = getLayoutInflater().inflate(R.layout.change_txt_pop_list_footer_view, null);
        txtAdapter.addFooterView(footView);
        rv.setAdapter(txtAdapter);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the full width and is as
        // tall as its list. Focusable lets it take back key and outside touches.
        txtPopup = new PopupWindow(root, -1, -2);
        txtPopup.setAnimationStyle(R.style.AnimBottom);
        txtPopup.setOutsideTouchable(true);
        txtPopup.setTouchable(true);
        txtPopup.setFocusable(true);

        txtAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the row's btn child reacts. Clearing every flag before setting the tapped
                // one keeps exactly one font selected; for example, tapping index 2 applies the
                // third typeface at size 22 (sp, the TextView default unit).
                if (R.id.btn == view.getId()) {
                    for (int index = 0; index < txtList.size(); index++) {
                        txtList.get(index).setSelect(false);
                    }
                    txtList.get(position).setSelect(true);
                    txtAdapter.notifyDataSetChanged();
                    binding.contentEdit.setTypeface(txtList.get(position).getTypeface());
                    binding.contentEdit.setTextSize(txtList.get(position).getTxtSize());
                    txtPopup.dismiss();
                }
            }
        });
        ((ImageView) root.findViewById(R.id.iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtPopup.isShowing()) {
                    txtPopup.dismiss();
                }
            }
        });
        // Restores full window opacity however the popup closes, undoing the 0.3 dim set when it
        // opens.
        txtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        binding.titleLayout.backBtn.setOnClickListener(this);
        binding.changeImgBtn.setOnClickListener(this);
        binding.saveBtn.setOnClickListener(this);
        binding.txtLibraryBtn.setOnClickListener(this);
        binding.pictureLibraryBtn.setOnClickListener(this);
        binding.changeTxtBtn.setOnClickListener(this);
        // 设置输入框获取焦点和失去焦点事件
        binding.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Hides the keyboard when the field loses focus, which also happens when saveImage
                // clears focus before capturing the poster.
                if (!isFocus) {
                    // 失去焦点后隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }


    private void initLoadingDialog() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        // The spinner is not cancelable, so it stays up until an ad callback or code dismisses it.
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.loading_data_content));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are first forwarded to the share SDK so its own flows still get their callbacks,
        // whatever request code is involved.
        UMShareAPI.get(PostersToolActivity.this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectedImages = PictureSelector.obtainSelectorList(data);
            // Only the first item is read because the picker limits selection to one image.
            String imgPath = selectedImages.get(0).getAvailablePath();
            if (PictureMimeType.isContent(imgPath)) {
                binding.posterImg.setImageURI(imgPath);
            } else {
                binding.posterImg.setImageURI("file://" + imgPath);
            }
            setImageMode(true);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == binding.titleLayout.backBtn) {
            finish();
        } else if (view == binding.changeImgBtn) {
            PictureSelector.create(context)// 结合Activity、Fragment使用
                    .openGallery(SelectMimeType.ofImage())// 选择类型  图片
                    .setMaxSelectNum(1)// 设置最大选择数
                    .setPermissionDescriptionListener(new PermissionExplainHelper())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setCropEngine(new ImageCropper())
                    .forResult(PictureConfig.CHOOSE_REQUEST); // 结果回调onActivityResult code
        } else if (view == binding.saveBtn) {
            if (TextUtils.isEmpty(binding.contentEdit.getText())) {
                ToastUtils.showToast(context, R.string.save_toast);
            } else {
                // getIsVip() != 0 counts as membership and saves without a watermark; a null user
                // or 0 opens the save options popup.
                if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getIsVip() != 0) {
                    saveImage(false);
                } else {
                    showSavePopup();
                }
            }
        } else if (view == binding.txtLibraryBtn) {
            // Both library buttons open other screens with fixed category arguments; this activity
            // receives nothing back from them.
            startActivity(LabelTxtActivity.createIntent(context, 3, 0, "文案"));
        } else if (view == binding.pictureLibraryBtn) {
            startActivity(LabelPictureActivity.newIntent(context, 86, 0, "唯美图片"));
        } else if (view == binding.changeTxtBtn) {
            // The popup is anchored to the title view's window at the bottom of the screen, and
            // the window is dimmed to 0.3 until onDismiss restores it.
            txtPopup.showAtLocation(binding.titleLayout.titleTv, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
        }
    }

    Handler handler;

    {
        // Created during construction on the main thread, so posted tasks run on the UI thread,
        // where view capture must happen.
        handler = new Handler();
    }

    Runnable delayedSaveTask;

    {
        // Reads adNotRewarded when it runs, not when it is posted, so a reward that arrives before
        // the delay ends still removes the watermark.
        delayedSaveTask = new Runnable() {
            @Override
            public void run() {
                // 在这里执行保存图片的逻辑
                saveImage(adNotRewarded);
            }
        };
    }

    private void showSavePopup() {
        View root = getLayoutInflater().inflate(R.layout.save_card_pop_layout, null);
        // A new popup is inflated on each call; its option listeners capture this instance through
        // the savePopup field.
        savePopup = new PopupWindow(root, -1, -2);
        savePopup.setAnimationStyle(R.style.AnimBottom);
        savePopup.setOutsideTouchable(true);
        if (!savePopup.isShowing()) {
            savePopup.showAtLocation(binding.changeTxtBtn, Gravity.BOTTOM, 0, 0);
        }
        TextView saveDirectly = root.findViewById(R.id.save_directly);
        View watchAdView = root.findViewById(R.id.watch_ad_view);//观看视频
        View DownloadTzzView = root.findViewById(R.id.download_tzz_app);//下载应用
        View goBuyVipView = root.findViewById(R.id.go_buy_vip);
        Group downLoadGroup = root.findViewById(R.id.download_group);
        // The download option group is shown only when the app-wide showTzzAdd flag is non-zero.
        if (MyApplication.getInstance().showTzzAdd == 0) {
            downLoadGroup.setVisibility(View.GONE);
        } else {
            downLoadGroup.setVisibility(View.VISIBLE);
        }
        saveDirectly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving directly always adds a watermark.
                saveImage(true);
                if (savePopup.isShowing()) {
                    savePopup.dismiss();
                }
            }
        });
        DownloadTzzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PostersToolActivity.this, WebViewActivity.class)
                        .putExtra("showTitle", true).putExtra("title", "示例APP下载")
                        .putExtra("url", "https://download.example/app/page.html"));
            }
        });
        goBuyVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No logged-in user leads to login. A logged-in non-member goes to the membership
                // page, and a member who reaches this popup saves without a watermark. The popup
                // closes in every case.
                if (MyApplication.getInstance().userInfo != null) {
                    if (MyApplication.getInstance().userInfo.getIsVip() == 0) {
                        Intent intent = VipActivity.newIntent(context, "2");
                        startActivity(intent);
                    } else {
                        saveImage(false);
                    }
                } else {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    startActivity(intent);
                }
                if (savePopup.isShowing()) {
                    savePopup.dismiss();
                }
            }
        });
        watchAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the ad load; the save then comes from the ad callbacks, not from this
                // click.
                showRewardAd();
                if (savePopup.isShowing()) {
                    savePopup.dismiss();
                }
            }
        });
    }

    private void saveImage(boolean addWatermark) {
        // The storage permission goes through a rationale dialog first. Denied or partial grants
        // only show a toast and save nothing.
        XXPermissions.with(PostersToolActivity.this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).interceptor(new PermissionRationaleDialog(getString(R.string.write_external_storage_description))).request(new OnPermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> list, boolean doNotAskAgain) {
                ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
            }

            @Override
            public void onGranted(@NonNull List<String> list, boolean allGranted) {
                if (allGranted) {
                    // The edit buttons, focus and cursor are hidden before capture so they do not
                    // appear in the saved image. They are shown again only after the gallery save
                    // succeeds.
                    binding.changeImgBtn.setVisibility(View.GONE);
                    binding.changeTxtBtn.setVisibility(View.GONE);
                    binding.contentEdit.clearFocus();
                    binding.contentEdit.setCursorVisible(false);
                    // The drawing cache copies posterLayout as it is currently drawn; it can be
                    // null when the view is too large or not yet laid out, in which case the user
                    // is asked to retry.
                    binding.posterLayout.setDrawingCacheEnabled(true);
                    binding.posterLayout.buildDrawingCache();
                    Bitmap newBitmap = binding.posterLayout.getDrawingCache();
                    if (newBitmap == null) {
                        ToastUtils.showToast(context, "图片信息失效，请再试一次");
                        return;
                    }
                    if (addWatermark) {
                        // The watermark helper receives hasImage so it can pick styling suited to
                        // a picture or plain background.
                        Bitmap newBitmapWater = BitmapUtils.addWatermark(newBitmap, "我要头像APP", context, hasImage);
                        if (DownloadUtils.saveBitmapToGallery(PostersToolActivity.this, newBitmapWater)) {
                            ToastUtils.showToast(context, R.string.save_image_success);
                            binding.contentEdit.setCursorVisible(true);
                            binding.changeImgBtn.setVisibility(View.VISIBLE);
                            binding.changeTxtBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (DownloadUtils.saveBitmapToGallery(PostersToolActivity.this, newBitmap)) {
                            ToastUtils.showToast(context, R.string.save_image_success);
                            binding.contentEdit.setCursorVisible(true);
                            binding.changeImgBtn.setVisibility(View.VISIBLE);
                            binding.changeTxtBtn.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
                }
            }
        });
    }


    /**
     * Switches the poster between picture mode (mask shown, white text, light translucent buttons)
     * and plain mode (no mask, dark text, dark buttons), and records the choice in hasImage.
     */
    private void setImageMode(boolean isImgMode) {
        if (isImgMode) {
            hasImage = true;
            binding.maskView.setVisibility(View.VISIBLE);
            binding.contentEdit.setTextColor(getResources().getColor(R.color.white));
            binding.changeImgBtn.setText(getResources().getText(R.string.change_img));
            binding.changeImgBtn.setTextColor(getResources().getColor(R.color.no_white_and_transparent_80));
            binding.changeImgBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
            binding.changeImgBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.change_img_logo_white), null, null, null);
            binding.changeTxtBtn.setTextColor(getResources().getColor(R.color.no_white_and_transparent_80));
            binding.changeTxtBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg));
            binding.changeTxtBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.txt_logo), null, null, null);
        } else {
            hasImage = false;
            binding.maskView.setVisibility(View.GONE);
            binding.contentEdit.setTextColor(getResources().getColor(R.color.black_33));
            binding.changeImgBtn.setText(getResources().getText(R.string.up_load_img));
            binding.changeImgBtn.setTextColor(getResources().getColor(R.color.black_33));
            binding.changeImgBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_1));
            binding.changeImgBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.change_img_logo_black), null, null, null);
            binding.changeTxtBtn.setTextColor(getResources().getColor(R.color.black_33));
            binding.changeTxtBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_1));
            binding.changeTxtBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.txt_logo1), null, null, null);

        }
    }

    /**
     * Initialized with the instance, before initData runs, so initViews can add to it; the adapter
     * shares this same list, so selection changes in it are what notifyDataSetChanged redraws.
     */
    private List<TxtInfo> txtList = new ArrayList<>();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending save stops it from capturing views after the activity is gone; the
        // ad's mediation resources are released as well.
        if (handler != null) {
            handler.removeCallbacks(delayedSaveTask);
        }
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }

    public void showRewardAd() {
        // The spinner covers the load time and is dismissed by whichever ad callback ends the flow
        // first: error, null ad, reward or close.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946444615")//广告位id
                .setOrientation(1) //设置广告视频播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder().setRewardName("rewardName").setRewardAmount(100)
                        .build())
                .build();
        // 请求广告
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        initAdListeners();
        // Listeners are rebuilt just before the load so that both callbacks exist when the SDK
        // calls back.
        ttAdNative.loadRewardVideoAd(adSlot, rewardAdLoadListener);
    }
}
