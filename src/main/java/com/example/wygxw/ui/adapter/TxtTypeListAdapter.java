/*
 * Binds a feed of DataInfo rows that are either text posts (nicknames or copy) or feed ads, with
 * the row layout chosen by getItemType. Post rows show author, age of the post, one or two content
 * lines, follow state, an optional background image, tag chips and comment, collect and share
 * counts. The currentPage tag and the app-wide simpleMode flag change what a post row shows. Taps
 * on the avatar, name, content, follow button and counters are only registered here, while tapping
 * a tag chip opens the tag's list page directly. Ad rows mount the ad view and remove themselves
 * when the user dismisses the ad.
 */
package com.example.wygxw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.label.LabelTxtActivity;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

/**
 * 网名/文案 列表适配器
 */

public class TxtTypeListAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {

    private final Context context;
    private final String currentPage;

    /**
     * currentPage is compared against fixed page names in convert. It decides whether the follow
     * button appears and whether content text is centered.
     */
    public TxtTypeListAdapter(Context context, String currentPage) {
        // Passing null means the adapter is built without an initial list of rows.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<DataInfo>() {
            @Override
            protected int getItemType(DataInfo dataInfo) {
                return dataInfo.getItemType();
            }
        });

        // 类型 1 为内容，类型 2 为广告
        getMultiTypeDelegate().registerItemType(DataInfo.DATA, R.layout.txt_type_data_layout)
                .registerItemType(DataInfo.ADVERT, R.layout.advert_bg_layout);
        this.context = context;
        this.currentPage = currentPage;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DataInfo item) {
        switch (helper.getItemViewType()) {
            case DataInfo.DATA:
                RelativeLayout txtLayout = (RelativeLayout) helper.getView(R.id.txt_root_layout);
                // Rows with user id 0 hide the whole post layout; see the else branch at the end
                // of this case.
                if (item.getUserId() != 0) {
                    txtLayout.setVisibility(View.VISIBLE);
                    // Registering a child id sends taps on it to the adapter's child click
                    // listener, so the handling lives with whoever sets that listener.
                    helper.addOnClickListener(R.id.portrait);// 点击用户头像
                    helper.addOnClickListener(R.id.user_nickname);// 点击用户名称
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.portrait);
                    if (item.getPortrait() != null)
                        simpleDraweeView.setImageURI(Uri.parse(item.getPortrait()));// 头像链接
                    TextView nickname = (TextView) helper.getView(R.id.user_nickname);// 用户昵称
                    TextView releaseTime = (TextView) helper.getView(R.id.release_time);//发帖时间
                    helper.setText(R.id.user_nickname, item.getUserName());
                    // Release time is in seconds and Date takes milliseconds. Multiplying by the
                    // long literal keeps the product in long arithmetic; for example, 90 becomes
                    // 90000 ms.
                    helper.setText(R.id.release_time, TimeAgoFormatter.formatTimeAgo(new Date(item.getReleaseTime() * 1000L)));

                    // A non-empty title is shown alone in the first line and the second line is
                    // hidden. Otherwise the two content fields are rendered as HTML, and the
                    // second line shows only when it is non-empty.
                    if (item.getTitle() != null && !"".equals(item.getTitle())) {
                        helper.setText(R.id.content, item.getTitle());// 内容第一行
                        helper.setVisible(R.id.content_two, false);
                    } else {
                        if (item.getContentOne() != null)
                            helper.setText(R.id.content, Html.fromHtml(item.getContentOne()));// 内容第一行
                        if (item.getContentTwo() != null && !"".equals(item.getContentTwo())) {
                            helper.setText(R.id.content_two, Html.fromHtml(item.getContentTwo()));// 内容第二行
                            helper.setVisible(R.id.content_two, true);
                        } else {
                            helper.setVisible(R.id.content_two, false);
                        }
                    }

                    helper.addOnClickListener(R.id.content);// 内容第一行
                    helper.addOnLongClickListener(R.id.content);// 内容第一行
                    helper.addOnClickListener(R.id.content_two);// 内容第二行
                    helper.addOnLongClickListener(R.id.content_two);//内容第二行

                    ImageView followBtn = (ImageView) helper.getView(R.id.follow_btn);// 关注按钮
                    // currentPage is fixed for the adapter's lifetime, so every row takes the same
                    // branch here, and a hidden button never has to be shown again.
                    if ("UserPageActivity".equals(currentPage) || "MineReleaseActivity".equals(currentPage)) {
                        followBtn.setVisibility(View.GONE);
                    } else {
                        // Follow states 0, 1 and 2 each pick an icon. Any other value leaves
                        // whatever icon this recycled view already had.
                        if (item.getIsFollow() == 0) followBtn.setImageResource(R.drawable.follow_no_icon);
                        else if (item.getIsFollow() == 1)
                            followBtn.setImageResource(R.drawable.follow_has_icon);
                        else if (item.getIsFollow() == 2)
                            followBtn.setImageResource(R.drawable.follow_each_icon);

                        helper.addOnClickListener(R.id.follow_btn);// 关注按钮
                    }
                    SimpleDraweeView simDrawView = (SimpleDraweeView) helper.getView(R.id.sim_draw_view);// 内容下面的图
                    TextView contentOne = (TextView) helper.getView(R.id.content);
                    TextView contentTwo = (TextView) helper.getView(R.id.content_two);
                    TextView commentTv = (TextView) helper.getView(R.id.item_comment);
                    TextView collectTv = (TextView) helper.getView(R.id.item_collect);
                    TextView shareTv = (TextView) helper.getView(R.id.item_share);

                    // The three nickname page tags center both content lines, and every other page
                    // aligns them to the start.
                    if ("NicknameFragment".equals(currentPage) || "TxtTypeFragment-nickName".equals(currentPage)
                            || "网名".equals(currentPage)) {
                        contentOne.setGravity(Gravity.CENTER_HORIZONTAL);
                        contentTwo.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        contentOne.setGravity(Gravity.START);
                        contentTwo.setGravity(Gravity.START);
                    }

                    Drawable drawable;
                    // getImages must not be null here. A post with at least one image, outside
                    // simple mode, shows its first image behind the text and switches every text
                    // to white. It also sets the selected state on comment and share, so their
                    // state drawables pick the variant for that background.
                    if (item.getImages().size() > 0 && !MyApplication.getInstance().simpleMode) {// 有图且非简洁模式
                        commentTv.setSelected(true);
                        shareTv.setSelected(true);
                        simDrawView.setVisibility(View.VISIBLE);
                        simDrawView.setImageURI(item.getImages().get(0).toString());
                        contentOne.setTextColor(contentOne.getResources().getColor(R.color.white));
                        contentTwo.setTextColor(contentOne.getResources().getColor(R.color.white));
                        nickname.setTextColor(context.getResources().getColor(R.color.white));
                        releaseTime.setTextColor(context.getResources().getColor(R.color.white));
                        commentTv.setTextColor(context.getResources().getColor(R.color.white));
                        collectTv.setTextColor(context.getResources().getColor(R.color.white));
                        shareTv.setTextColor(context.getResources().getColor(R.color.white));
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.white_like_icon_state, null);
                    } else {// 无图或简洁模式
                        commentTv.setSelected(false);
                        shareTv.setSelected(false);
                        simDrawView.setVisibility(View.GONE);
                        contentOne.setTextColor(contentOne.getResources().getColor(R.color.black_33));
                        contentTwo.setTextColor(contentOne.getResources().getColor(R.color.black_33));
                        nickname.setTextColor(context.getResources().getColor(R.color.black_33));
                        releaseTime.setTextColor(context.getResources().getColor(R.color.black_99));
                        commentTv.setTextColor(context.getResources().getColor(R.color.black_99));
                        collectTv.setTextColor(context.getResources().getColor(R.color.black_99));
                        shareTv.setTextColor(context.getResources().getColor(R.color.black_99));
                        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.black_like_icon_state, null);
                    }
                    // setCompoundDrawables draws with the bounds already on the drawable, so the
                    // bounds come from its minimum size; without them the icon would have empty
                    // bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectTv.setCompoundDrawables(drawable, null, null, null);
                    // A non-zero isCollect selects the collect text, which switches the like state
                    // drawable to its selected look.
                    collectTv.setSelected(item.getIsCollect() != 0);

                    Drawable commentDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.comment_icon_state, null);
                    // The comment and share icons take the like icon's minimum size as their
                    // bounds, so all three icons are drawn at the same dimensions.
                    commentDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable shareDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_icon_state, null);
                    shareDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    commentTv.setCompoundDrawables(commentDrawable, null, null, null);
                    shareTv.setCompoundDrawables(shareDrawable, null, null, null);

                    FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.label_flow);
                    final List<Label> labelList = item.getLabelList();
                    if (labelList != null && labelList.size() > 0) {
                        flowLayout.setVisibility(View.VISIBLE);
                        // One layout-params object is shared by every chip in this row, and its
                        // right margin is set to the same 8dp on each pass.
                        FlowLayout.FlowLayoutParams flowLayoutParams = new FlowLayout.FlowLayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Chips from a previous bind of this recycled view are cleared before this
                        // item's labels are added.
                        flowLayout.removeAllViews();

                        int len = labelList.size();
                        for (int i = 0; i < len; i++) {
                            final Label label = labelList.get(i);
                            TextView tv = new TextView(context);
                            tv.setText(label.getName());
                            tv.setBackgroundResource(R.drawable.label_tab_bg_selector);
                            tv.setTextSize(12);
                            // Horizontal padding is 7dp and vertical padding is 2dp, converted to
                            // pixels for this device.
                            int dpInt = CommonUtils.dp2px(context, 7); //7dp
                            int dpIntV = CommonUtils.dp2px(context, 2); //2dp
                            tv.setPadding(dpInt, dpIntV, dpInt, dpIntV);
                            tv.setGravity(Gravity.CENTER);

                            // The chip style follows the same image and simple-mode test as the
                            // card, and this background replaces the one set a few lines above.
                            if (item.getImages().size() == 0 || MyApplication.getInstance().simpleMode) {
                                tv.setTextColor(ContextCompat.getColor(context, R.color.black_66));
                                tv.setBackgroundResource(R.drawable.label_tab_bg_no_img);
                            } else {
                                tv.setTextColor(ContextCompat.getColor(context, R.color.gray_cc));
                                tv.setBackgroundResource(R.drawable.label_tab_bg_selector);
                            }

                            flowLayoutParams.rightMargin = CommonUtils.dp2px(context, 8);
                            tv.setLayoutParams(flowLayoutParams);
                            // Chip ids are the label indexes 0 to len-1, so they repeat across
                            // rows.
                            tv.setId(i);

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Content type 3 or 4 writes a parent name onto the Label
                                    // object before the tag page opens, and other types leave it
                                    // unchanged. The intent carries the classify id, label id and
                                    // classify name.
                                    if (item.getContentType() == 3) {
                                        label.setParentName("文案");
                                    } else if (item.getContentType() == 4) {
                                        label.setParentName("网名");
                                    }
                                    Intent intent = LabelTxtActivity.createIntent(context, label.getClassifyId(),
                                            label.getId(), label.getClassifyName());
                                    context.startActivity(intent);
                                }
                            });
                            flowLayout.addView(tv);
                        }
                    } else {
                        flowLayout.setVisibility(View.GONE);
                    }

                    helper.addOnClickListener(R.id.item_comment);// 评论
                    helper.addOnClickListener(R.id.item_collect);// 收藏
                    helper.addOnClickListener(R.id.item_share);// 分享

                    // A zero count shows the word from string resources instead of the number 0;
                    // the share label is always the word.
                    if (item.getCommentNum() != 0)
                        commentTv.setText(String.valueOf(item.getCommentNum()));
                    else commentTv.setText(context.getResources().getString(R.string.comment));
                    if (item.getCollectNum() != 0)
                        collectTv.setText(String.valueOf(item.getCollectNum()));
                    else collectTv.setText(context.getResources().getString(R.string.collect_txt));
                    helper.setText(R.id.item_share, context.getResources().getString(R.string.share_txt));
                } else {
                    txtLayout.setVisibility(View.GONE);
                }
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
                // The ad view may still hang in a parent from an earlier bind, and addView throws
                // on a view that already has one. It is detached and the container is emptied
                // first.
                CommonUtils.removeFromParent(adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);

                // The context must be an Activity for this cast to succeed on ad rows.
                ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // The ad is destroyed, and its row is removed at the position the holder
                        // has when the user chooses a reason.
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
