/*
 * Mixes recommended content cards and feed ads in one grid list. A multi-type delegate maps each
 * DataInfo's own item type to a layout, and each item's span size sets how many grid columns it
 * takes. Content rows bind the cover, avatar, title, author and collect count. Ad rows take a feed
 * ad carried in the item, start express rendering, and place the ad view into a container once
 * rendering succeeds. Choosing dislike on an ad destroys it and removes its row.
 */
package com.example.wygxw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 详情页-推荐适配器
 */
public class DetailRecommendedAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {
    Context context;
    /**
     * Uses the data-only super constructor, because layouts are registered per item type below
     * rather than passed as one layout id.
     */
    public DetailRecommendedAdapter(Context context, List<DataInfo> data) {
        super(data);

        setMultiTypeDelegate(new MultiTypeDelegate<DataInfo>() {
            @Override
            protected int getItemType(DataInfo item) {
                //根据item的type区分普通条目和广告
               return item.getItemType();
            }
        });

        getMultiTypeDelegate()
                .registerItemType(DataInfo.DATA, R.layout.detail_recommede_item2)
                .registerItemType(DataInfo.ADVERT, R.layout.advert_bg_two_layout);

        this.context=context;

        // The library call setHeaderAndEmpty(true) is made before span sizes are set.
        setHeaderAndEmpty(true);

        // Each item supplies its own span. For example, in a 2-column grid an item returning 2
        // fills the whole row and one returning 1 takes half.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    return getItem(position).getSpanSize();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        // Switches on the view type the delegate assigned, so each branch touches only views in
        // its own registered layout.
        switch (helper.getItemViewType()) {
            case DataInfo.DATA:
                SimpleDraweeView itemImg = helper.getView(R.id.item_img);
                String uri = item.getCoverImg();
                // A null cover URI skips loading, so the view keeps what it showed before.
                if (uri != null) {
                    itemImg.setImageURI(uri);
                }

                SimpleDraweeView portraitImg=helper.getView(R.id.user_portrait_sv);
                String portraitUri=item.getPortrait();
                if (portraitUri!=null){
                    portraitImg.setImageURI(portraitUri);
                }

                String contentTxt = item.getTitle();
                if (contentTxt != null) {
                    helper.setText(R.id.content_tv, contentTxt);
                }

                String userName = item.getUserName();
                if (userName != null) {
                    helper.setText(R.id.name_tv, userName);
                }

                TextView collectCountTv = helper.getView(R.id.collect_count_tv);
                // The count view is selected only when isCollect is exactly 1.
                collectCountTv.setSelected(item.getIsCollect() == 1);
                collectCountTv.setText(String.valueOf(item.getCollectNum()));

                // Cover taps reach the host through its item-child click listener.
                helper.addOnClickListener(R.id.item_img);
                break;
            case DataInfo.ADVERT:
                // The remove-ad text is a child-click target handled by the host.
                helper.addOnClickListener(R.id.vip_remove_ad_tv);

                FrameLayout adContainer = helper.getView(R.id.ad_container);
                // type为2时数据中携带的是信息流广告
                TTFeedAd ad = (TTFeedAd) item.getAdView();
                // An item with no ad object logs and returns, leaving the container as it was.
                if (ad == null) {
                    Log.i(BaseQuickAdapter.TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
                    return;
                }

                MediationNativeManager mediationManager = ad.getMediationManager();
                if (mediationManager == null) {
                    return;
                }
                // Only express template ads are rendered. For a non-express ad, nothing is added
                // to the container.
                if (mediationManager.isExpress()) {
                    // 模板广告
                    ad.setExpressRenderListener(new MediationExpressRenderListener() {
                        @Override
                        public void onAdClick() {
                            Log.d(BaseQuickAdapter.TAG, "feed express click");
                        }

                        @Override
                        public void onAdShow() {
                            Log.d(BaseQuickAdapter.TAG, "feed express show");
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            Log.d(BaseQuickAdapter.TAG, "feed express render fail, errCode: " + i + ", errMsg: " + s);
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1, boolean isExpress) {
                            Log.d(BaseQuickAdapter.TAG, "feed express render success");
                            // CommonUtils.removeFromParent is called on the ad view, and the
                            // container is cleared, before the view is added. Android throws if a
                            // view that still has a parent is added elsewhere, and clearing leaves
                            // this ad as the container's only child.
                            View adView   =ad.getAdView();
                            CommonUtils.removeFromParent(adView);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    });

                    // The cast requires the constructor's context to be an Activity. Anything else
                    // throws ClassCastException when an express ad is bound.
                    ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // The ad is destroyed first, and then the row at layout position minus
                            // one is removed from the adapter's data.
                            ad.destroy();
                            remove(helper.getLayoutPosition() - 1);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                    // render only starts template rendering. The ad view is attached later, in
                    // onRenderSuccess.
                    ad.render();
                }
                break;
        }
    }
}
