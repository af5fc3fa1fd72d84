/*
 * Shows a popup with a four-column grid of action tiles for one content item. The tiles are four
 * social share targets, then an optional report tile and an optional delete tile. The constructor
 * stores the flags and item, builds the tile list and adapter, and configures the window. Tapping
 * a tile either passes the item's ShareInfo to a share SDK ShareAction, starts an activity, or
 * calls the DetailActionCallback. Share outcomes arrive later through shareListener. Call
 * setCallback before any share completes or a delete tile is tapped, and optionally dimActivity to
 * fade the host window, which dismissal restores.
 */
package com.example.wygxw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.HomeClassifyAdapter;
import com.example.wygxw.ui.common.ReportActivity;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.ScreenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class DetailSharePopup extends PopupWindow {
    private RecyclerView recyclerView;
    private List<Classify> classifies = new ArrayList<>();
    private View contentView;
    private LoadingDialog.LoadingDialogBuilder builder;
    private LoadingDialog loadingDialog;

    private Context context;
    private DataInfo dataInfo;
    private DetailActionCallback callback;

    /**
     * Both flags are read by initClassifies and by the click handler, so together they decide
     * which tiles exist and how a tapped position maps to an action.
     */
    private boolean showReport;
    private boolean showDelete;

    /**
     * Set only by dimActivity; while it stays null the dismiss listener leaves the host window's
     * alpha untouched.
     */
    private Activity activity;
    private WindowManager.LayoutParams windowAttributes;

    public DetailSharePopup(Context context, DataInfo dataInfo, boolean showReport, boolean showDelete) {
        super(context);
        this.context = context;
        this.dataInfo = dataInfo;
        this.showReport = showReport;
        this.showDelete = showDelete;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the popup's own content through
        // setContentView below.
        contentView = inflater.inflate(R.layout.custom_share_board, null);
        recyclerView = contentView.findViewById(R.id.grid_view);
        // Must run after the fields above are assigned, because initClassifies reads showReport,
        // showDelete and dataInfo to decide which tiles to add.
        initRecyclerView();

        builder = new LoadingDialog.LoadingDialogBuilder(context);
        builder.setType(3);
        builder.setMessage("加载中...");
        loadingDialog = builder.create();

        // 设置PopupWindow的View
        this.setContentView(contentView);
        // Focusable lets the popup receive key events such as Back while it is showing.
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出时的动画效果
        this.setAnimationStyle(R.style.PopAnim);

        // Opaque white (ARGB 0xFFFFFFFF) behind the tile grid.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        // Undoes dimActivity by restoring full opacity to the remembered activity's window
        // whenever the popup closes, including the dismiss() calls made by every action tile.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (activity != null) {
                    windowAttributes = activity.getWindow().getAttributes();
                    windowAttributes.alpha = 1.0F;
                    activity.getWindow().setAttributes(windowAttributes);
                }
            }
        });
    }


    /**
     * The tile list is built first so the adapter gets it complete; the order in which tiles are
     * added fixes the position numbers the click switch depends on.
     */
    private void initRecyclerView() {
        initClassifies();
        // Four columns, so the four share tiles fill the first row and report and delete, when
        // present, wrap onto a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // An 18dp gap converted to pixels for the current screen density, drawn in white to blend
        // with the popup background.
        recyclerView.addItemDecoration(new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context).setSpace(ScreenUtils.dpToPx(context, 18.0f)).setColor(R.color.white).build());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        final BaseQuickAdapter<Classify, BaseViewHolder> adapter = new HomeClassifyAdapter(context, R.layout.home_classify_item);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(classifies);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions match the order built in initClassifies, so case 4 is report only when
                // showReport is true; if showReport is false and delete is shown, the delete tile
                // sits at position 4 and is shifted to case 5.
                switch (!showReport && position >= 4 ? position + 1 : position) {
                    // Each share tile sends the item's ShareInfo to one platform and closes the
                    // popup at once; the share outcome comes back later through shareListener, not
                    // here.
                    case 0:
                        shareWeb(SHARE_MEDIA.QQ, dataInfo.getShareInfo());
                        dismiss();
                        break;
                    case 1:
                        shareWeb(SHARE_MEDIA.QZONE, dataInfo.getShareInfo());
                        dismiss();
                        break;
                    case 2:
                        shareWeb(SHARE_MEDIA.WEIXIN, dataInfo.getShareInfo());
                        dismiss();
                        break;
                    case 3:
                        shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, dataInfo.getShareInfo());
                        dismiss();
                        break;
                    case 4:
                        Intent intent = new Intent();
                        // With no logged-in user the login screen opens instead, tagged with the
                        // action string ReportActivity; the id and classifyId extras are attached
                        // in both cases.
                        if (MyApplication.getInstance().userInfo == null) {
                            intent.setClass(context, UmAkeyLoginActivity.class);
                            intent.setAction("ReportActivity");
                        } else {
                            intent.setClass(context, ReportActivity.class);
                        }
                        intent.putExtra("id", dataInfo.getId());
                        intent.putExtra("classifyId", dataInfo.getClassifyId());
                        context.startActivity(intent);
                        dismiss();
                        break;
                    case 5:
                        intent = new Intent();
                        // An isShow of 0 closes the popup and then calls delete() directly. Any
                        // other value takes the apply-for-deletion path, which opens the login
                        // screen (action ApplyDeleteActivity) when nobody is logged in, or
                        // otherwise calls applyDelete().
                        if (dataInfo.getIsShow() == 0) {
                            dismiss();
                            callback.delete();
                        } else {
                            if (MyApplication.getInstance().userInfo == null) {
                                intent.setClass(context, UmAkeyLoginActivity.class);
                                intent.setAction("ApplyDeleteActivity");
                                context.startActivity(intent);
                            } else {
                                callback.applyDelete();
                            }
                            dismiss();
                        }
                }

            }
        });

    }

    /**
     * The order is fixed: QQ, QZone, WeChat friend, WeChat Moments, then report if showReport,
     * then delete if allowed. For example, with both flags true and delete allowed there are 6
     * tiles at positions 0–5; with only delete there are 5 and delete sits at position 4.
     */
    private void initClassifies() {
        Classify classify1 = new Classify();
        addClassify(classifies, classify1, "QQ", R.drawable.qq_icon);

        Classify classify2 = new Classify();
        addClassify(classifies, classify2, "QQ空间", R.drawable.zone_icon);

        Classify classify4 = new Classify();
        addClassify(classifies, classify4, "微信好友", R.drawable.wechat_icon);

        Classify classify5 = new Classify();
        addClassify(classifies, classify5, "朋友圈", R.drawable.wechat_circle_icon);

        if (showReport) {
            Classify classify6 = new Classify();
            addClassify(classifies, classify6, "举报", R.drawable.report_icon);
        }

        // The delete tile is added only when showDelete is set, dataInfo and the logged-in user
        // are both non-null, and the user's id equals the item's userId; otherwise the list ends
        // after the report tile or the share tiles.
        if (showDelete) {
            UserInfo user = MyApplication.getInstance().userInfo;
            if (dataInfo != null && user != null) {
                if (MyApplication.getInstance().userInfo != null && user.getUserId() == dataInfo.getUserId()) {
                    Classify classify7 = new Classify();
                    addClassify(classifies, classify7, "删除", R.drawable.delete_detail_icon);
                }
            }
        }
    }

    /**
     * Sets the name and icon on the given Classify and appends it, so the order of calls equals
     * the grid position.
     */
    private void addClassify(List<Classify> classifies, Classify classify, String name, int iconId) {
        classify.setName(name);
        classify.setIconId(iconId);

        classifies.add(classify);
    }


    // 分享的回调函数
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // Calls onShared on the callback before the toast, so setCallback must have run before any
        // share reports success.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            callback.onShared();
            Toast.makeText(context, R.string.share_success_toast, Toast.LENGTH_SHORT).show();
        }

        // Failures and cancels only show a toast; the callback is not notified.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, R.string.share_failure_toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, R.string.share_cancel_toast, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 分享小程序
     */

    private void shareMin(SHARE_MEDIA shareMedia, final ShareInfo shareInfo) {
        // Builds a mini-program share card. The cover image is the bundled logo when coverUrl is
        // null or empty, and the URL otherwise. If targetUrl or contentTitle is null, only a
        // failure toast is shown and nothing is sent.
        UMImage image = null;
        if (shareInfo.getCoverUrl() == null || ("").equals(shareInfo.getCoverUrl())) {
            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        } else {
            image = new UMImage(context, shareInfo.getCoverUrl()); //网络图片
        }
        if (shareInfo.getTargetUrl() == null || shareInfo.getContentTitle() == null) {
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            UMMin min = new UMMin(shareInfo.getTargetUrl());
            min.setThumb(image);
// 小程序消息封面图片
            min.setTitle(shareInfo.getContentTitle());// 小程序消息title
            min.setDescription(shareInfo.getDesc());// 小程序消息描述
            min.setPath(shareInfo.getMinaUrl());//小程序页面路径
            min.setUserName("YOUR_MINI_PROGRAM_ID");// 小程序原始id


            // Casts context to Activity, so this path requires the popup to have been built with
            // an Activity context.
            new ShareAction((Activity) context)
                    .withMedia(min)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }


    private void shareWeb(SHARE_MEDIA shareMedia, final ShareInfo shareInfo) {
        // With no ShareInfo nothing is shared and no toast appears, though the click handler still
        // dismisses the popup.
        if (shareInfo == null) {
            return;
        }
        UMImage image = null;
        // A null or empty coverUrl falls back to the bundled logo decoded as a bitmap; otherwise
        // the URL itself is handed to UMImage to load.
        if (shareInfo.getCoverUrl() == null || ("").equals(shareInfo.getCoverUrl())) {
            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        } else {
            image = new UMImage(context, shareInfo.getCoverUrl()); //网络图片
        }
        // Target URL and title are required; the description may be null and is passed through as
        // is.
        if (shareInfo.getTargetUrl() == null || shareInfo.getContentTitle() == null) {
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            UMWeb web = new UMWeb(shareInfo.getTargetUrl());
            web.setTitle(shareInfo.getContentTitle());//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareInfo.getDesc());//描述
            // Casts context to Activity. The title is sent both as the share text and as the web
            // card's title.
            new ShareAction((Activity) context).setPlatform(shareMedia).setCallback(shareListener)
                    .withText(shareInfo.getContentTitle())
                    .withMedia(web)
                    .share();
        }
    }


    /**
     * Remembers the activity and sets its window alpha to 0.4 so the screen behind the popup looks
     * faded. Full opacity is restored on dismissal only when this has been called.
     */
    public void dimActivity(Activity activity) {
        this.activity = activity;
        windowAttributes = activity.getWindow().getAttributes();
        windowAttributes.alpha = 0.4F;
        activity.getWindow().setAttributes(windowAttributes);
    }

    /**
     * Set this before showing the popup: the share listener and the delete and apply-delete paths
     * call the callback directly.
     */
    public void setCallback(DetailActionCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Implemented by the host. onShared fires after a share is reported successful, delete when
     * the item's isShow is 0, and applyDelete when a logged-in user taps delete on an item with
     * any other isShow.
     */
    public interface DetailActionCallback {
        public void onShared();

        public void applyDelete();

        public void delete();
    }

}
