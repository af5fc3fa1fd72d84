/*
 * Binds a grid of DataInfo rows that are either content cards or feed ads, choosing each row's
 * layout from getItemType and its grid width from getSpanSize. Content rows fill name, title,
 * cover, author portrait and a collect count that only shows when positive. Ad rows mount the ad's
 * own view into a container and drop the row when the user dismisses the ad. The context passed in
 * must be an Activity, because the dislike callback casts it.
 */
package com.example.wygxw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 分屏文案列表适配器
 */

public class ScreenListAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {

    private final Context context;

    public ScreenListAdapter(Context context, List<DataInfo> data) {
        super(data);
        // The delegate sorts each item into DATA or ADVERT, so the matching layout registered
        // below is inflated for that row.
        setMultiTypeDelegate(new MultiTypeDelegate<DataInfo>() {
            @Override
            protected int getItemType(DataInfo dataInfo) {
                return dataInfo.getItemType();
            }
        });

        // 类型 1 为内容，类型 2 为广告
        getMultiTypeDelegate().registerItemType(DataInfo.DATA, R.layout.screen_list_item)
                .registerItemType(DataInfo.ADVERT, R.layout.screen_ad_layout);
        this.context = context;
        // The grid asks each item how many columns it covers. An item reporting the layout's full
        // span count takes a whole row by itself.
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return getItem(position).getSpanSize();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        switch (helper.getItemViewType()) {
            case DataInfo.DATA:
                SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.image);
                helper.setText(R.id.name_tv, item.getUserName());
                if (item.getUserId() != 0) {
                    if (item.getCoverImg() != null && !"".equals(item.getCoverImg())) {
                        draweeView.setImageURI(item.getCoverImg());
                    }
                } else {
                    draweeView.setImageURI(Uri.parse("res:///" + R.drawable.bg_dialog));
                }
                // Both branches set visibility because view holders are recycled, so a zero count
                // must hide a label that a previous row made visible.
                if (item.getCollectNum() > 0) {
                    helper.setVisible(R.id.collect_count_tv, true);
                    helper.setText(R.id.collect_count_tv, item.getCollectNum() + "");
                } else {
                    helper.setVisible(R.id.collect_count_tv, false);
                }
                SimpleDraweeView portraitSv = (SimpleDraweeView) helper.getView(R.id.user_portrait_sv);
                if (item.getPortrait() != null)
                    portraitSv.setImageURI(item.getPortrait());
                helper.setText(R.id.title_tv, item.getTitle());
                break;
            case DataInfo.ADVERT:
                FrameLayout adContainer = (FrameLayout) helper.getView(R.id.ad_container);
                final TTFeedAd ad = (TTFeedAd) item.getAdView();
                if (ad == null) {
                    return;
                }
                final View adView = ad.getAdView();
                if (adView == null) {
                    return;
                }
                // A view can have only one parent, and addView throws if the ad view is still
                // attached elsewhere. It is therefore detached from wherever a previous bind put
                // it, and the container is emptied, before it is added.
                CommonUtils.removeFromParent(adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
                ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ad.destroy();
                        remove(helper.getLayoutPosition());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }
}
