/*
 * Shows a popup grid of four share tiles (QQ, QZone, WeChat friend, WeChat Moments) for one piece
 * of content. The content's ShareInfo is fixed at construction and captured by the tile click
 * listener. A tap passes it to shareWeb, which builds a web card, starts the share and closes the
 * popup. When the share SDK reports success, shareListener returns the constructor's DataInfo and
 * list position through ShareResultCallback so the caller can update that item; errors and cancels
 * only show a toast. dimActivity fades the host window and the dismiss listener restores it.
 */
package com.example.wygxw.ui.widget;

import android.app.Activity;
import android.content.Context;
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
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.ui.adapter.HomeClassifyAdapter;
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

public class ShareBoardPopup extends PopupWindow {
    private RecyclerView recyclerView;
    private List<Classify> classifies = new ArrayList<>();
    private View contentView;
    private LoadingDialog.LoadingDialogBuilder builder;
    private LoadingDialog loadingDialog;

    private Context context;
    private DataInfo dataInfo;
    private ShareResultCallback callback;
    /**
     * Index supplied by the caller and handed back unchanged in onShared; it is unrelated to which
     * tile was tapped.
     */
    private int position;

    private Activity activity;
    private WindowManager.LayoutParams windowAttributes;

    /**
     * shareInfo is not stored in a field; the tile click listener captures it. dataInfo and
     * position are kept only for the success callback.
     */
    public ShareBoardPopup(Context context, final ShareInfo shareInfo, DataInfo dataInfo, int position) {
        super(context);
        this.context = context;
        this.dataInfo = dataInfo;
        this.position = position;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.custom_share_board, null);
        recyclerView = contentView.findViewById(R.id.grid_view);
        // The tile list built here depends on no constructor argument, but the click listener
        // built inside keeps the given shareInfo.
        initRecyclerView(shareInfo);

        builder = new LoadingDialog.LoadingDialogBuilder(context);
        builder.setType(3);
        builder.setMessage("加载中...");
        loadingDialog = builder.create();

        // 设置PopupWindow的View
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出时的动画效果
        this.setAnimationStyle(R.style.PopAnim);

        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        // Restores full opacity to the window remembered by dimActivity whenever the popup closes;
        // without a dimActivity call, activity stays null and nothing changes.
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
     * Builds the four-tile list before attaching the adapter; the final shareInfo parameter is
     * what each share tile sends.
     */
    private void initRecyclerView(final ShareInfo shareInfo) {
        initClassifies();
        // Four columns, so all four share tiles fit in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context).setSpace(ScreenUtils.dpToPx(context, 18.0f)).setColor(R.color.white).build());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        final BaseQuickAdapter<Classify, BaseViewHolder> adapter = new HomeClassifyAdapter(context, R.layout.home_classify_item);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(classifies);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This position is the tapped tile's index and shadows the field of the same name.
                // Tiles 0–3 map to QQ, QZone, WeChat and Moments in the order initClassifies added
                // them.
                switch (position) {
                    case 0:
                        shareWeb(SHARE_MEDIA.QQ, shareInfo);
                        dismiss();
                        break;
                    case 1:
                        shareWeb(SHARE_MEDIA.QZONE, shareInfo);
                        dismiss();
                        break;
                    case 2:
                        shareWeb(SHARE_MEDIA.WEIXIN, shareInfo);
                        dismiss();
                        break;
                    case 3:
                        shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo);
                        dismiss();
                        break;
                    case 4:
                        shareWeb(SHARE_MEDIA.SINA, shareInfo);
                        dismiss();
                        break;
                }

            }
        });

    }

    /**
     * Always exactly four tiles in this fixed order, which the click switch relies on.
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

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Passes the item and the caller's position from the constructor, not the tile index;
            // setCallback must have run before a share succeeds.
            callback.onShared(dataInfo, position);
            Toast.makeText(context, R.string.share_success_toast, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures and cancels only show a toast; the callback is not notified.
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
        // Builds a mini-program card. The cover image is the bundled logo when coverUrl is null or
        // empty, and the URL otherwise. If targetUrl or contentTitle is null, only a failure toast
        // is shown and nothing is sent.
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


            // Casts context to Activity, so the popup must have been built with an Activity
            // context for this path.
            new ShareAction((Activity) context)
                    .withMedia(min)
                    .setPlatform(shareMedia)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * shareInfo must be non-null, because its getters are called straight away.
     */
    private void shareWeb(SHARE_MEDIA shareMedia, final ShareInfo shareInfo) {
        UMImage image = null;
        // A null or empty coverUrl falls back to the bundled logo bitmap; otherwise UMImage is
        // given the URL to load.
        if (shareInfo.getCoverUrl() == null || ("").equals(shareInfo.getCoverUrl())) {
            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        } else {
            image = new UMImage(context, shareInfo.getCoverUrl()); //网络图片
        }
        // Target URL and title are required; the description may be null.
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
     * Remembers the activity and sets its window alpha to 0.4 to fade the screen behind the popup;
     * dismissal later restores alpha to 1.0.
     */
    public void dimActivity(Activity activity) {
        this.activity = activity;
        windowAttributes = activity.getWindow().getAttributes();
        windowAttributes.alpha = 0.4F;
        activity.getWindow().setAttributes(windowAttributes);
    }

    /**
     * Set this before a share can succeed, because shareListener calls the callback directly.
     */
    public void setCallback(ShareResultCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Receives the DataInfo and list position given to the constructor once a share is reported
     * successful.
     */
    public interface ShareResultCallback {
        public void onShared(DataInfo dataInfo, int position);
    }
}
