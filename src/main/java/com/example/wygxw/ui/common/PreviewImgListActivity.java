/*
 * Shows a content item's images as full-screen, swipeable pages, with controls to save, share,
 * favorite, comment, and preview an image as a QQ or WeChat avatar or background. initView binds
 * the views and registers with EventBus. initData reads the Intent extras and calls bindData,
 * which builds one Fresco-backed page per image and installs them in the ViewPager. Page changes
 * update currentPosition, which the save, share and preview actions all read to pick their image.
 * Each server report (delete, download, share) clears and refills the shared params map, signs it,
 * and handles the reply through a LiveData observer tied to this activity.
 */
package com.example.wygxw.ui.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.example.wygxw.R;
import com.example.wygxw.ad.InterstitialAdManager;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.event.LoginEvent;
import com.example.wygxw.event.PositionEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.PreviewImgListAdapter;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.ActionPopup;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.DetailSharePopup;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.ui.widget.StatusBarHelper;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.DownloadUtils;
import com.example.wygxw.utils.ListUtils;
import com.example.wygxw.utils.PermissionRationaleDialog;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.DetailViewModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 图片浏览页
 */

public class PreviewImgListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the activity itself in initView, and used for toasts, dialogs, popups and dp
     * conversion.
     */
    private Context context;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.page_num_tv)
    TextView pageNumTv;
    @BindView(R.id.load_down_img)
    ImageView loadDownImg;
    @BindView(R.id.share_img)
    ImageView shareImg;
    @BindView(R.id.preview_img)
    ImageView previewImg;
    @BindView(R.id.item_comment)
    TextView commentTv;
    @BindView(R.id.item_collect)
    TextView collectTv;
    /**
     * Avatar-style overlays used for content type 1; tapping either one hides the overlays again
     * through the final check in onClick.
     */
    @BindView(R.id.qq_preview)
    RelativeLayout qqPreviewRl;
    /**
     * Background-style overlays used for content type 2, shown one at a time by
     * showPreviewOverlay.
     */
    @BindView(R.id.qq_background)
    RelativeLayout qqBackGround;
    @BindView(R.id.wx_preview)
    RelativeLayout wxPreviewRl;
    @BindView(R.id.wx_background)
    RelativeLayout wxBackGround;
    /**
     * All four QQ head views get the same current-image URI, so one picture is shown in several
     * avatar slots.
     */
    @BindView(R.id.qq_head1)
    SimpleDraweeView qqHead1;
    @BindView(R.id.qq_head2)
    SimpleDraweeView qqHead2;
    @BindView(R.id.qq_head3)
    SimpleDraweeView qqHead3;
    @BindView(R.id.qq_head4)
    SimpleDraweeView qqHead4;
    @BindView(R.id.qq_statu_view)
    View qqStatuView;
    @BindView(R.id.wx_statu_view)
    View wxStatuView;
    /**
     * The WeChat counterparts of the QQ heads, filled with the same URI when type 1 is previewed
     * with type 1.
     */
    @BindView(R.id.wx_head1)
    SimpleDraweeView wxHead1;
    @BindView(R.id.wx_head2)
    SimpleDraweeView wxHead2;
    @BindView(R.id.wx_head3)
    SimpleDraweeView wxHead3;
    @BindView(R.id.wx_head4)
    SimpleDraweeView wxHead4;
    @BindView(R.id.wx_image)
    SimpleDraweeView wxImage;
    @BindView(R.id.qq_image)
    SimpleDraweeView qqImage;
    /**
     * Ad container, hidden along with the other page controls when updatePageIndicator gets a page
     * number beyond the image count.
     */
    @BindView(R.id.tencent_ad_fl)
    FrameLayout tencentAdFl;
    /**
     * Made visible by the interstitial ad's close callback set up in initData.
     */
    @BindView(R.id.vip_remove_ad_tv)
    TextView goVipTv;
    @BindView(R.id.save_anim_cl)
    ConstraintLayout saveAnimCl;
    @BindView(R.id.save_anim)
    ImageView saveAnim;
    @BindView(R.id.download_tzz_tv)
    TextView downloadTzzTv;
    /**
     * currentPosition is the zero-based ViewPager page: it starts from the "position" extra
     * (default 0) and is updated in onPageSelected. dataPosition comes from "data_position"
     * (default -1) and is only passed on in UpdateListEvent.
     */
    private int currentPosition, dataPosition;
    private DetailViewModel detailViewModel;
    private CommonViewModel commonViewModel;
    /**
     * One inflated page per entry of dataInfo.getImages(), rebuilt in bindData and handed to the
     * adapter.
     */
    private List<View> pageViews = new ArrayList<>();
    private DataInfo dataInfo;
    private PreviewImgListAdapter adapter;
    /**
     * Single request map reused by fillDeleteParams, fillDownloadParams and fillShareParams; each
     * one clears it first so keys from an earlier request do not end up in the next signature.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Set by the first share-report reply and by any successful download report; once true,
     * reportShare sends its request without attaching another observer.
     */
    private boolean shareReported;
    /**
     * Set when the first delete reply arrives, whatever its code; later deleteContent calls then
     * skip attaching an observer.
     */
    private boolean deleteReported;
    private LoadingDialog loadingDialog;
    CollectViewModel collectViewModel;
    CommentController collectManager;
    /**
     * Holds "favorite" or "unFavorite" to match the icon set by updateCollectIcon; after a toggle
     * it holds the new state and is sent to collectItem.
     */
    private String collectAction;
    private LoadingDialog deleteDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    /**
     * imageUrls and downloadUrls are both indexed by the page position, so entry i of each must
     * belong to page i.
     */
    private List<String> imageUrls;
    private List<String> downloadUrls;
    /**
     * Starts true and turns false for good once any page fails to load; from then on, saves for
     * types 1, 2 and 5 use imageUrls for every page, not only the one that failed.
     */
    private boolean useDownloadUrls = true;

    /**
     * Created at the end of initData. showAd comes from "isShowAd" (default true) and is cleared
     * before the first loadAd, so a save loads the interstitial at most once.
     */
    InterstitialAdManager adController;
    boolean showAd;

    @Override
    protected void initView() {
        setContentView(R.layout.preview_img_list_activity);
        context = this;
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 点赞
     *
     * @param isCollect 是否收藏
     */
    private void updateCollectIcon(boolean isCollect) {
        Drawable drawable;
        if (isCollect) {
            drawable = getResources().getDrawable(R.drawable.bold_like_selected_icon);
            collectAction = "favorite";
        } else {
            drawable = getResources().getDrawable(R.drawable.bold_white_like_unselected_icon);
            collectAction = "unFavorite";
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        collectTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * On the first call, attaches an observer to the delete request. A reply with code 0 shows a
     * toast, posts a DeleteEvent carrying the content type so listeners can drop the item, and
     * finishes the activity. Later calls only resend the request.
     */
    private void deleteContent() {
        fillDeleteParams(dataInfo);
        // The view model is created lazily on first use and then shared by later calls.
        if (detailViewModel == null)
            detailViewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
        if (!deleteReported)
            detailViewModel.getActionResult(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    deleteReported = true;
                    if (objectResponseObject.getCode() == 0) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        DeleteEvent deleteEvent = new DeleteEvent();
                        deleteEvent.setContentType(dataInfo.getContentType());
                        EventBus.getDefault().post(deleteEvent);
                        finish();
                    }
                }
            });
        else
            detailViewModel.getActionResult(params);
    }

    /**
     * 删除对话框
     */
    private void showDeleteConfirm() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(14);
        deleteDialog = dialogBuilder.create();
        TextView deleteTv = deleteDialog.findViewById(R.id.delete);
        deleteTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        showLoading();
                        deleteContent();
                    }
                });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * 显示加载对话框
     */
    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    protected void initData() {
        StatusBarHelper.setTranslucent(this, 0, null);
        collectManager = new CommentController();
        collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
        dataInfo = (DataInfo) getIntent().getSerializableExtra("dataInfo");
        currentPosition = getIntent().getIntExtra("position", 0);
        dataPosition = getIntent().getIntExtra("data_position", -1);
        showAd = getIntent().getBooleanExtra("isShowAd", true);

        bindData();
        adController = new InterstitialAdManager(context, new InterstitialAdManager.CloseCallback() {
            @Override
            public void close() {
                goVipTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * current is one-based. With current no greater than max, the controls are shown; otherwise
     * the overlays and controls are hidden. The text is set in both cases; for example, index 2 of
     * 3 images gives "3/3".
     */
    private void updatePageIndicator(int current, int max) {
        if (current <= max) {
            previewImg.setVisibility(View.VISIBLE);
            shareImg.setVisibility(View.VISIBLE);
            loadDownImg.setVisibility(View.VISIBLE);
            pageNumTv.setVisibility(View.VISIBLE);
            tencentAdFl.setVisibility(View.VISIBLE);
        } else {
            showPreviewOverlay(false, 0);
            previewImg.setVisibility(View.GONE);
            shareImg.setVisibility(View.GONE);
            loadDownImg.setVisibility(View.GONE);
            pageNumTv.setVisibility(View.GONE);
            tencentAdFl.setVisibility(View.GONE);
        }
        pageNumTv.setText(current + "/" + max);
    }

    @SuppressLint("CheckResult")
    private void requestSaveImage() {
        XXPermissions.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .interceptor(new PermissionRationaleDialog(getString(R.string.write_external_storage_description)))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
                    }

                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
                        } else {
                            // If adController is still null, showAd stays true, so a later save
                            // can load the ad.
                            if (showAd) {
                                if (adController != null) {
                                    showAd = false;
                                    adController.loadAd();
                                }
                            }
                            // Types 1, 2 and 5 save from downloadUrls unless a load failure has
                            // switched to imageUrls; if downloadUrls is null nothing is saved but
                            // a download is still reported. Types 3, 6 and 4 always save from
                            // imageUrls.
                            if (dataInfo.getContentType() == 1 || dataInfo.getContentType() == 2 || dataInfo.getContentType() == 5) {
                                if (useDownloadUrls) {
                                    if (downloadUrls != null)
                                        DownloadUtils.saveImage(PreviewImgListActivity.this, downloadUrls.get(currentPosition));
                                } else
                                    DownloadUtils.saveImage(PreviewImgListActivity.this, imageUrls.get(currentPosition));
                            } else if (dataInfo.getContentType() == 3 || dataInfo.getContentType() == 6 || dataInfo.getContentType() == 4) {
                                DownloadUtils.saveImage(PreviewImgListActivity.this, imageUrls.get(currentPosition));
                            }
                            // Runs for every full grant, even when no branch above saved anything,
                            // for example a content type outside 1 to 6.
                            reportDownload();
                        }
                    }
                });
    }

    /**
     * Signs a download report for the current image and observes the reply. A code of 0 sets
     * shareReported, which also stops later reportShare calls from attaching their own observer.
     */
    private void reportDownload() {
        fillDownloadParams(dataInfo);
        if (commonViewModel == null)
            commonViewModel = ViewModelProviders.of(PreviewImgListActivity.this).get(CommonViewModel.class);
        commonViewModel.getOperationResult(params).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                if (objectResponseObject.getCode() == 0) {
                    shareReported = true;
                }
            }
        });
    }

    /**
     * Only page selection matters. It stores the new index and refreshes the one-based indicator;
     * for example, moving to index 0 of 4 images shows "1/4".
     */
    public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentPosition = arg0;
            updatePageIndicator(currentPosition + 1, imageUrls.size());
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }


    /**
     * Timestamp in seconds, the fixed appId and version, and the item's id and class, plus token,
     * name and id when a user is logged in. The sign is added last, so getSign receives every
     * other entry.
     */
    private void fillDeleteParams(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Fills the counters and icon, builds one page per image with its click, long-press and load
     * listeners, sets the controls by content type, and finally installs the adapter.
     */
    private void bindData() {
        // A showTzzAdd value of 0 hides the download-link text; any other value shows it.
        if (MyApplication.getInstance().showTzzAdd == 0)
            downloadTzzTv.setVisibility(View.GONE);
        else
            downloadTzzTv.setVisibility(View.VISIBLE);
        // Only an isCollect of 1 counts as favorited; any other value shows the empty icon and
        // sets collectAction to "unFavorite".
        updateCollectIcon(dataInfo.getIsCollect() == 1);
        // A count of zero shows empty text rather than "0".
        if (dataInfo.getCollectNum() == 0) collectTv.setText("");
        else collectTv.setText(String.valueOf(dataInfo.getCollectNum()));
        if (dataInfo.getCommentNum() == 0) commentTv.setText("");
        else commentTv.setText(String.valueOf(dataInfo.getCommentNum()));
        // Resets every overlay. It reads getImages().get(currentPosition) before checking its
        // flag, so the start position must index into the images list, even when that list is
        // empty.
        showPreviewOverlay(false, 0);
        downloadUrls = dataInfo.getDownloadUrl();
        imageUrls = dataInfo.getImages();
        pageViews.clear();
        // Inflating against a throwaway RelativeLayout with attachToRoot false gives the page root
        // proper layout params without attaching it to any parent.
        for (int index = 0; index < dataInfo.getImages().size(); index++) {
            View view = LayoutInflater.from(this).inflate(R.layout.preview_img_list_item, new RelativeLayout(this), false);
            final SimpleDraweeView imageView = view.findViewById(R.id.img_url);
            // A single tap on an image closes the activity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The option order sets the positions handled below: 0 is WeChat, 1 is QQ and 2 is
            // save.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    List<String> options = new ArrayList<>();
                    options.add(getString(R.string.send_to_wechat));
                    options.add(getString(R.string.send_to_qq));
                    options.add(getString(R.string.save_to_phone));
                    final ActionPopup popup = new ActionPopup(context, options);
                    popup.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onItemClick(View view, int position) {
                            // Reads the currentPosition field at tap time, not this page's loop
                            // index, so it shares whichever page is selected.
                            if (position == 0) {
                                ShareInfo info = new ShareInfo();
                                info.setContentTitle(dataInfo.getTitle());
                                info.setCoverUrl(dataInfo.getCoverImg());
                                info.setDesc(dataInfo.getTitle());
                                info.setMinaUrl(dataInfo.getShareInfo() == null ? null : dataInfo.getShareInfo().getMinaUrl());
                                // Types 6, 3 and 4 are shared to WeChat as an emoji from
                                // imageUrls; other types share the download URL as a plain image.
                                // A missing getShareInfo() leaves the mina URL unset.
                                if (dataInfo.getContentType() == 6 || dataInfo.getContentType() == 3 || dataInfo.getContentType() == 4) {
                                    info.setTargetUrl(imageUrls.get(currentPosition));
                                    shareEmoji(SHARE_MEDIA.WEIXIN, info);
                                } else {
                                    info.setTargetUrl(downloadUrls.get(currentPosition));
                                    shareImage(SHARE_MEDIA.WEIXIN, info);
                                }

                            } else if (position == 1) {
                                ShareInfo info = new ShareInfo();
                                info.setContentTitle(dataInfo.getTitle());
                                info.setCoverUrl(dataInfo.getCoverImg());
                                info.setDesc(dataInfo.getTitle());
                                if (dataInfo.getContentType() == 6 || dataInfo.getContentType() == 3 || dataInfo.getContentType() == 4)
                                    info.setTargetUrl(imageUrls.get(currentPosition));
                                else
                                    info.setTargetUrl(downloadUrls.get(currentPosition));
                                shareImage(SHARE_MEDIA.QQ, info);
                            } else if (position == 2) {
                                requestSaveImage();
                            }
                            // The popup closes after any option, including the save request, which
                            // runs asynchronously.
                            if (popup.isShowing())
                                popup.dismiss();
                        }
                    });
                    popup.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
                    popup.dimActivity(PreviewImgListActivity.this);
                    // Returning true consumes the long click, so the click handler does not
                    // run on release after the popup is shown.
                    return true;
                }
            });

            // One params object per page, captured once and changed in place by both load
            // callbacks.
            final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A final copy of the loop index, so each listener reloads its own page's image on
            // failure.
            final int position = index;
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    useDownloadUrls = false;
                    int height = CommonUtils.dp2px(context, 400);
                    int width = CommonUtils.getRealScreenSize(context).x;
                    layoutParams.width = width;
                    layoutParams.height = height;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageURI(Uri.parse(dataInfo.getImages().get(position).toString()));
                    throwable.printStackTrace();
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }
                    int hh = imageInfo.getHeight();
                    int ww = imageInfo.getWidth();
                    int realWidth = CommonUtils.getRealScreenSize(context).x;
                    layoutParams.width = realWidth;
                    layoutParams.height = (int) ((float) (realWidth * hh) / ww);
                    imageView.setLayoutParams(layoutParams);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    Log.i("wygxw", "==========Intermediate image received==========");
                }
            };

            // Types 6, 3 and 4 load from imageUrls with animation autoplay on; all others load
            // from downloadUrls, which must then have an entry for every image index.
            if (dataInfo.getContentType() == 6 || dataInfo.getContentType() == 3 || dataInfo.getContentType() == 4) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setControllerListener(listener)
                        .setUri(Uri.parse(imageUrls.get(index)))
                        .build();
                imageView.setController(controller);
            } else {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setUri(Uri.parse(downloadUrls.get(index)))
                        .build();
                imageView.setController(controller);
            }
            pageViews.add(view);
        }
        // Only these types get the indicator, the download click handler and the control
        // visibility below; for type 4 and others, loadDownImg gets no click listener here.
        if (dataInfo.getContentType() == 1 || dataInfo.getContentType() == 2 || dataInfo.getContentType() == 5 ||
                dataInfo.getContentType() == 6 || dataInfo.getContentType() == 3) {
            updatePageIndicator(currentPosition + 1, imageUrls.size());
            View layout1 = LayoutInflater.from(this).inflate(R.layout.preview_img_recommend, new RelativeLayout(this), false);
            ImageView delete = layout1.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            loadDownImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSaveImage();
                }
            });
            // Types 1, 2 and 5 keep preview, share, favorite and comment visible; types 6 and 3
            // hide all four.
            if (dataInfo.getContentType() == 1 || dataInfo.getContentType() == 2 || dataInfo.getContentType() == 5) {
                previewImg.setVisibility(View.VISIBLE);
                shareImg.setVisibility(View.VISIBLE);
                collectTv.setVisibility(View.VISIBLE);
                commentTv.setVisibility(View.VISIBLE);
            } else {
                previewImg.setVisibility(View.GONE);
                shareImg.setVisibility(View.GONE);
                collectTv.setVisibility(View.GONE);
                commentTv.setVisibility(View.GONE);
            }
        }
        // The views are built before the adapter, and the current item is set last so the page
        // exists. An offscreen limit of 2 keeps two pages on each side loaded.
        adapter = new PreviewImgListAdapter(this, pageViews);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }


    /**
     * Like the delete parameters, with the user fields put before id. It also adds the current
     * page's getImages() entry as "url", even when the saved file came from downloadUrls, and a
     * fixed type of "1". The sign is added last.
     */
    private void fillDownloadParams(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("url", dataInfo.getImages().get(currentPosition));
        params.put("type", "1");
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * A share report carries no user fields, only the common fields and the item's id and class,
     * followed by the sign.
     */
    private void fillShareParams(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Uses the cover URL as the thumbnail, or the bundled logo when the cover is null or empty.
     * Both the target URL and the title must be non-null; otherwise only a failure toast is shown
     * and nothing is sent.
     */
    private void shareEmoji(SHARE_MEDIA type, ShareInfo shareInfo) {
        UMImage thumb;
        if (shareInfo.getCoverUrl() == null || "".equals(shareInfo.getCoverUrl()))
            thumb = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        else
            thumb = new UMImage(context, shareInfo.getCoverUrl());
        //emoji网络表情分享
        if (shareInfo.getTargetUrl() != null && shareInfo.getContentTitle() != null) {
            UMEmoji emoji = new UMEmoji(this, shareInfo.getTargetUrl());
            emoji.setThumb(thumb);
            new ShareAction(PreviewImgListActivity.this).withMedia(emoji)
                    .setPlatform(type)
                    .setCallback(shareListener)
                    .share();
        } else {
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a non-null, non-empty target URL and always uses the logo as the thumbnail; the cover
     * URL in shareInfo is not read here.
     */
    private void shareImage(SHARE_MEDIA type, ShareInfo shareInfo) {
        if (shareInfo.getTargetUrl() != null && !"".equals(shareInfo.getTargetUrl())) {
            UMImage image = new UMImage(context, shareInfo.getTargetUrl());
            image.setThumb(new UMImage(this, R.mipmap.logo));
            new ShareAction(PreviewImgListActivity.this).withMedia(image)
                    .setPlatform(type)
                    .setCallback(shareListener)
                    .share();
        } else {
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as deleteContent: the first call observes the reply, and any reply sets
     * shareReported. A code of 0 posts a LoginEvent; later calls resend the request without an
     * observer.
     */
    private void reportShare() {
        fillShareParams(dataInfo);
        if (commonViewModel == null)
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        if (!shareReported)
            commonViewModel.getStatusUpdate(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    shareReported = true;
                    if (objectResponseObject.getCode() == 0) {
                        EventBus.getDefault().post(new LoginEvent());
                    }
                }
            });
        else
            commonViewModel.getStatusUpdate(params);
    }

    /**
     * 分享结果回调
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, R.string.share_success_toast, Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, R.string.share_failure_toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, R.string.share_cancel_toast, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 预览图片操作
     * @param isShow 是否显示
     * @param type   0：QQ预览；1：微信预览
     */
    private void showPreviewOverlay(boolean isShow, int type) {
        String uri = dataInfo.getImages().get(currentPosition).toString();
        if (isShow) {
            //分享功能预览
            switch (dataInfo.getContentType()) {
                case 1:
                    if (type == 0) {
                        wxPreviewRl.setVisibility(View.GONE);
                        qqPreviewRl.setVisibility(View.VISIBLE);
                        if (uri != null) {
                            qqHead1.setImageURI(uri);
                            qqHead2.setImageURI(uri);
                            qqHead3.setImageURI(uri);
                            qqHead4.setImageURI(uri);
                        }
                    } else if (type == 1) {
                        wxPreviewRl.setVisibility(View.VISIBLE);
                        qqPreviewRl.setVisibility(View.GONE);
                        if (uri != null) {
                            wxHead1.setImageURI(uri);
                            wxHead2.setImageURI(uri);
                            wxHead3.setImageURI(uri);
                            wxHead4.setImageURI(uri);
                        }
                    }
                    break;
                case 2:
                    if (type == 0) {
                        qqBackGround.setVisibility(View.VISIBLE);
                        wxBackGround.setVisibility(View.GONE);
                        if (uri != null) {
                            qqImage.setImageURI(uri);
                        }
                    } else if (type == 1) {
                        qqBackGround.setVisibility(View.GONE);
                        wxBackGround.setVisibility(View.VISIBLE);
                        if (uri != null) {
                            wxImage.setImageURI(uri);
                        }
                    }
                    break;
                case 5:
                    previewImg.setVisibility(View.GONE);
                    shareImg.setVisibility(View.GONE);
                    loadDownImg.setVisibility(View.GONE);
                    pageNumTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            wxPreviewRl.setVisibility(View.GONE);
            qqPreviewRl.setVisibility(View.GONE);
            qqBackGround.setVisibility(View.GONE);
            wxBackGround.setVisibility(View.GONE);
            previewImg.setVisibility(View.VISIBLE);
            shareImg.setVisibility(View.VISIBLE);
            loadDownImg.setVisibility(View.VISIBLE);
            pageNumTv.setVisibility(View.VISIBLE);
            collectTv.setVisibility(View.VISIBLE);
            commentTv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.share_img, R.id.item_collect, R.id.item_comment, R.id.wx_preview, R.id.preview_img,
            R.id.qq_preview, R.id.wx_background, R.id.qq_background, R.id.vip_remove_ad_tv,R.id.download_tzz_tv})
    @Override
    public void onClick(View v) {
        if (v == goVipTv) {
            // A logged-in VIP user gets no action; a guest is sent to login.
            if (MyApplication.getInstance().userInfo != null) {
                //非VIP时跳转到开通VIP页面
                if (MyApplication.getInstance().userInfo.getIsVip() == 0)
                    startActivity(VipActivity.newIntent(context, "6"));
            } else {
                startActivity(new Intent(context, UmAkeyLoginActivity.class));
            }
        } else if (v == downloadTzzTv) {
            Log.i("TAG", "onClick: 跳转兔找找app H5页面");
            startActivity(new Intent(PreviewImgListActivity.this, WebViewActivity.class).putExtra("showTitle",true)
                    .putExtra("title","兔找找APP下载")
                    .putExtra("url","https://www.app-download.example/app/download.html"));

        } else if (v == shareImg) {
            // Without share info, the share popup is not opened at all.
            if (dataInfo.getShareInfo() == null) {
                Toast.makeText(context, R.string.share_lose, Toast.LENGTH_SHORT).show();
                return;
            }
            DetailSharePopup sharePopup = new DetailSharePopup(context, dataInfo, true, true);
            sharePopup.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
            sharePopup.dimActivity(PreviewImgListActivity.this);
            sharePopup.setCallback(new DetailSharePopup.DetailActionCallback() {
                @Override
                public void onShared() {
                    reportShare();
                }

                @Override
                public void applyDelete() {
                    showDeleteConfirm();
                }

                // Unlike applyDelete, this path sends the delete request at once, with no
                // confirmation and no loading dialog.
                @Override
                public void delete() {
                    deleteContent();
                }
            });
        } else if (v == collectTv) {
            // Favoriting adds 1 to the count and unfavoriting subtracts 1; for example, 5 becomes
            // 6, and unfavoriting again gives 5. Unlike bindData, a resulting 0 is shown as "0".
            if (collectAction.equals("unFavorite")) {
                updateCollectIcon(true);
                ToastUtils.showToast(context, R.string.liek_success);
                dataInfo.setIsCollect(1);
                dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
            } else {
                updateCollectIcon(false);
                dataInfo.setIsCollect(0);
                dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
            }
            collectTv.setText(String.valueOf(dataInfo.getCollectNum()));
            collectManager.collectItem(context, dataInfo.getId(), dataInfo.getClassifyId(),
                    collectAction, collectViewModel, new OperationCallback() {
                        @Override
                        public void success() {
                            if (currentPosition != -1) {
                                UpdateListEvent updateEvent = new UpdateListEvent();
                                updateEvent.setDataInfo(dataInfo);
                                updateEvent.setPosition(dataPosition);
                                EventBus.getDefault().post(updateEvent);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (v == commentTv) {
            // Asks another screen, through PositionEvent 1, to switch to its comments, then closes
            // this one.
            PositionEvent positionEvent = new PositionEvent();
            positionEvent.setPosition(1);
            EventBus.getDefault().post(positionEvent);
            finish();
        } else if (v == previewImg) {
            List<String> options = new ArrayList<>();
            // Options depend on the type; any type other than 5, 1 or 2 gets an empty popup.
            if (dataInfo.getContentType() == 5) {
                options.add(getResources().getString(R.string.preview_wallpaper));
                options.add(getResources().getString(R.string.preview_lock_screen));
            } else if (dataInfo.getContentType() == 1) {
                options.add(getResources().getString(R.string.qq_portrait_preview));
                options.add(getResources().getString(R.string.wx_portrait_preview));
            } else if (dataInfo.getContentType() == 2) {
                options.add(getResources().getString(R.string.qq_background));
                options.add(getResources().getString(R.string.wx_background));
            }
            final ActionPopup popup = new ActionPopup(context, options);
            popup.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        showPreviewOverlay(true, 0);
                    } else if (position == 1) {
                        showPreviewOverlay(true, 1);
                    }
                    if (popup.isShowing())
                        popup.dismiss();
                }
            });
            popup.showAtLocation(getWindow().getDecorView(),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
            popup.dimActivity(PreviewImgListActivity.this);
        }
        // A separate if rather than another else-if: tapping any overlay hides all of them.
        if (v == qqPreviewRl || v == wxPreviewRl || v == qqBackGround || v == wxBackGround) {
            showPreviewOverlay(false, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListUtils.clear(dataInfo.getImages());
        if (adController != null)
            adController.destroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object myEvent) {

    }
}
