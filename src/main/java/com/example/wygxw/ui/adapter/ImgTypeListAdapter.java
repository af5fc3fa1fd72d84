/*
 * Feeds a list that mixes content cards with feed ads, choosing each row's layout from the
 * DataInfo item type through a MultiTypeDelegate. Content rows bind author, cover, title, portrait
 * and a collect counter. Ad rows host a TTFeedAd view and remove themselves when the user
 * dismisses the ad. toggleCollect flips an item's collect state locally and returns the item, so
 * the caller can send the matching favorite or unFavorite action.
 */
package com.example.wygxw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImgTypeListAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {
    private final Context context;

    public ImgTypeListAdapter(Context context) {
        // No layout id is passed because each item type registers its own layout just below.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<DataInfo>() {
            @Override
            protected int getItemType(DataInfo dataInfo) {
                return dataInfo.getItemType();
            }
        });
        getMultiTypeDelegate().registerItemType(DataInfo.DATA,R.layout.img_type_list_item).
                registerItemType(DataInfo.ADVERT,R.layout.advert_bg_two_layout);
        // context must be an Activity, because the ad branch casts it when setting the dislike
        // callback.
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        switch (helper.getItemViewType()) {
            case DataInfo.DATA:
                if (item.getUserName() != null) {
                    helper.setText(R.id.name_tv, item.getUserName());
                }
                SimpleDraweeView imageView = helper.getView(R.id.image);
                if (item.getUserId() != 0) {
                    if (item.getCoverImg() != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageURI(item.getCoverImg());
                    }
                } else {
                    imageView.setImageURI(Uri.parse("res:///2131165487"));
                }
                if (item.getTitle() != null) {
                    helper.setText(R.id.title_tv, item.getTitle());
                }

                if (item.getPortrait() != null) {
                    SimpleDraweeView portrait = helper.getView(R.id.user_portrait_sv);
                    portrait.setImageURI(item.getPortrait());
                }
                TextView collectCount = helper.getView(R.id.collect_count_tv);
                // The selected state is true only when isCollect is 1.
                collectCount.setSelected(item.getIsCollect() == 1 ? true : false);
                collectCount.setText(String.valueOf(item.getCollectNum()));

                helper.addOnClickListener(R.id.collect_count_tv,R.id.vip_remove_ad_tv);
                break;
            case DataInfo.ADVERT:
                helper.addOnClickListener(R.id.vip_remove_ad_tv);
                FrameLayout adContainer = helper.getView(R.id.ad_container);
                TTFeedAd feedAd = (TTFeedAd) item.getAdView();
                if(feedAd == null)return;
                View feedView = feedAd.getAdView();
                if(feedView == null)return;

                // A View can have only one parent, so the ad view is detached from any earlier
                // container before it is added. removeAllViews clears whatever ad this holder
                // showed on its last bind.
                CommonUtils.removeFromParent(feedView);
                adContainer.removeAllViews();
                adContainer.addView(feedView);

                feedAd.setDislikeCallback((Activity)context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // Picking a dislike reason destroys the ad and removes its row at the
                        // holder's current position.
                        feedAd.destroy();
                        remove(helper.getLayoutPosition());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * isCollect is read before it is flipped, so the action and count follow the old state. For
     * example, isCollect 0 with collectNum 5 becomes action "favorite", count 6, isCollect 1, and
     * a second call restores 5 and 0 with "unFavorite". Returns null when getItem yields nothing
     * for pos.
     */
    public DataInfo toggleCollect(int pos){
        DataInfo item=getItem(pos);
        if(item==null)return null;
        item.setFavoriteAction(item.getIsCollect()==0?"favorite":"unFavorite");
        item.setCollectNum(item.getIsCollect()==0?item.getCollectNum()+1:item.getCollectNum()-1);
        item.setIsCollect(item.getIsCollect()==0?1:0);
        notifyItemChanged(pos,0);
        return item;
    }
}
