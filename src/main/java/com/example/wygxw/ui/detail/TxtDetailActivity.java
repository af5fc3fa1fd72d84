/*
 * Shows one text content item in full: it takes a DataInfo and a list position from its Intent,
 * fetches the full record through DetailViewModel, and binds the author, images, labels, counts
 * and up to five recommendations. Collect, follow, delete, share and statistics calls each rebuild
 * the one shared params map, sign it, and send it through a view model whose LiveData gets its
 * observer on the first call, guarded by a boolean flag. Successful collect and follow changes
 * update dataInfo and the views, then post an UpdateListEvent for the list row when a position is
 * known. Saving snapshots the image grid into cacheBitmap, then saves it with the watermark text
 * or with empty text, depending on VIP status, the popup choice or the reward-ad outcome.
 */
package com.example.wygxw.ui.detail;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.RewardVideoAdManager;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.TxtDetailActivityBinding;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.DetailRecommendTxtAdapter;
import com.example.wygxw.ui.adapter.DetailTxtGridImgAdapter;
import com.example.wygxw.ui.common.PreviewImgListActivity;
import com.example.wygxw.ui.common.WebViewActivity;
import com.example.wygxw.ui.home.PostersToolActivity;
import com.example.wygxw.ui.label.LabelTxtActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.DetailSharePopup;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.utils.BitmapUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.DownloadUtils;
import com.example.wygxw.utils.PermissionRationaleDialog;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.StatusBarUtils;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.DetailViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * initView inflates the binding, sets context and binds the ButterKnife views; initData then uses
 * all three through bindActions and loadContent, so initView has to run before initData.
 */
public class TxtDetailActivity extends BaseActivity {

    /**
     * Set to this activity in initView and null before that; every toast, dialog builder and
     * Intent below goes through it.
     */
    private Context context;
    private TxtDetailActivityBinding binding;
    /**
     * Starts as the Intent extra and is replaced by the server copy on each successful detail
     * load; next and previous overwrite its id and classifyId before reloading. Click listeners
     * read this field when they fire, so they always see the copy loaded most recently.
     */
    private DataInfo dataInfo;
    private int position;//点击收藏或取消收藏，需要根据item更新数据
    private DetailTxtGridImgAdapter imgAdapter;
    private DetailRecommendTxtAdapter recommendAdapter;
    private PopupWindow savePopup;
    /**
     * Null until a detail load copies it from dataInfo; while it is null the right_img share popup
     * is refused with a toast.
     */
    private ShareInfo shareInfo;

    /**
     * The order of this list fixes the indexes used below: index 0 is the loading view and index 1
     * is the no-network view.
     */
    @BindViews({R.id.loading_data, R.id.no_network})
    List<LinearLayout> goneViews;

    /**
     * One request map shared by every call below. Each fill method clears and refills it, so at
     * any moment it holds only the entries of the most recent fill call.
     */
    private Map<String, Object> params = new HashMap<>();
    LoadingDialog.LoadingDialogBuilder loadingBuilder;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    LoadingDialog loadingDialog;
    private LoadingDialog deleteDialog, verifyDialog;
    private List<DataInfo> recommendList = new ArrayList<>();
    /**
     * Each flag turns true inside the first response to its request. From then on the matching
     * method takes its else branch and calls the view model without attaching another observer.
     * shareRecorded is also set by recordStatistic when that call returns code 0.
     */
    private boolean collectRequested, cancelCollectRequested, detailRequested, followRequested, unfollowRequested, shareRecorded, deleteRequested;
    private CollectViewModel collectViewModel;//点击收藏，取消收藏
    private DetailViewModel detailViewModel;//详情页接口
    private FollowFansViewModel followViewModel;
    private CommonViewModel commonViewModel;
    private CommentController commentPopup;
    RewardVideoAdManager rewardVerifier;
    /**
     * Drawing cache of imgRecycler, captured on the first save tap and reused by later taps. Next
     * and previous clear it, so the first save after a page change captures the new content.
     */
    private Bitmap cacheBitmap;

    /**
     * initData reads these same two keys back. Passing -1 for position gives the same behaviour as
     * leaving the extra out: no list-row update events are posted.
     */
    public static Intent newIntent(Context context, DataInfo dataInfo, int position) {
        Intent intent = new Intent(context, TxtDetailActivity.class);
        intent.putExtra("dataInfo", dataInfo);
        intent.putExtra("position", position);
        return intent;
    }

    /**
     * Sends a collect request for id. Codes 0 and 20007 both mark the item collected and select
     * the icon, but only code 0 raises the count; 20007 shows the server message instead. Example:
     * collectNum 4 with code 0 becomes 5 and is shown; with 20007 it stays 4. Both codes then open
     * the share popup and show the success toast.
     */
    private void addCollect(int id) {
        fillParamsWithId(id);
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        // Only the first call attaches an observer to the returned LiveData. The flag flips inside
        // the callback, so once any response has arrived, later taps go to the else branch.
        if (!collectRequested) {
            collectViewModel.getDataInfo(params).observe(this, new Observer<ResponseObject<DataInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<DataInfo> responseObject) {
                    collectRequested = true;
                    if (responseObject.getCode() == 0 || responseObject.getCode() == 20007) {
                        dataInfo.setIsCollect(1);
                        binding.collectImg.setSelected(true);
                        // A position of -1 means there is no list row to refresh, so no update
                        // event is posted. The follow handlers below make the same check.
                        if (position != -1) {
                            UpdateListEvent event = new UpdateListEvent();
                            event.setPosition(position);
                            event.setDataInfo(dataInfo);
                            EventBus.getDefault().post(event);
                        }
                        if (responseObject.getCode() == 20007) {
                            Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
                            binding.collectNum.setText(String.valueOf(dataInfo.getCollectNum()));
                            binding.collectNum.setVisibility(View.VISIBLE);
                        }
                        // Reached for both accepted codes, after the count handling, so the share
                        // popup appears even when the count was not changed.
                        showCollectSharePopup();
                        ToastUtils.showToast(context, R.string.liek_success);
                    } else {
                        Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            collectViewModel.getDataInfo(params);
        }
    }

    /**
     * Undoes a collect. On code 0 it clears isCollect and lowers collectNum by one. Example: 3
     * becomes 2 and is shown as text; 1 becomes 0 and the number view is hidden, leaving its old
     * text in place. Any other code only shows the server message.
     */
    private void cancelCollect(int id) {
        fillParamsWithId(id);
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!cancelCollectRequested) {
            collectViewModel.getStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    cancelCollectRequested = true;
                    if (responseObject.getCode() == 0) {
                        dataInfo.setIsCollect(0);
                        binding.collectImg.setSelected(false);
                        dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
                        if (dataInfo.getCollectNum() == 0) {
                            binding.collectNum.setVisibility(View.GONE);
                        } else {
                            binding.collectNum.setText(String.valueOf(dataInfo.getCollectNum()));
                        }

                        if (position != -1) {
                            UpdateListEvent event = new UpdateListEvent();
                            event.setPosition(position);
                            event.setDataInfo(dataInfo);
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        ToastUtils.showToast(context, responseObject.getMessage());
                    }
                }
            });
        } else {
            collectViewModel.getStatus(params);
        }
    }

    /**
     * Follows the author given by userId. On code 0, the isFollow value in the response picks the
     * icon for both the body and the title bar: 1 gives the has-follow icon and 2 the each-follow
     * icon. Any other value leaves dataInfo and the icons as they were, yet an update event can
     * still be posted.
     */
    private void followUser(int userId) {
        fillUserParams(userId);
        if (followViewModel == null) {
            followViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if (!followRequested) {
            followViewModel.getUserInfo(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> responseObject) {
                    followRequested = true;
                    if (responseObject.getCode() == 0) {
                        if (responseObject.getData().getIsFollow() == 1) {
                            dataInfo.setIsFollow(1);
                            binding.followImg.setImageResource(R.drawable.follow_has_icon);
                            binding.titleBar.followImg.setImageResource(R.drawable.follow_has_icon);
                        } else if (responseObject.getData().getIsFollow() == 2) {
                            dataInfo.setIsFollow(2);
                            binding.followImg.setImageResource(R.drawable.follow_each_icon);
                            binding.titleBar.followImg.setImageResource(R.drawable.follow_each_icon);
                        }

                        // The event holds a reference to dataInfo itself, so the item type and
                        // span changes made just below are still part of what subscribers receive
                        // when it is posted.
                        UpdateListEvent event = new UpdateListEvent();
                        event.setPosition(position);
                        event.setDataInfo(dataInfo);
                        // For content type 3, the item type and span size are reset to the
                        // DATA_SIGN values before posting, so the receiving list gets those layout
                        // values with the updated follow state.
                        if (dataInfo.getContentType() == 3) {
                            dataInfo.setItemType(DataInfo.DATA_SIGN);
                            dataInfo.setSpanSize(DataInfo.DATA_SIGN_SPAN);
                        }
                        if (position != -1) {
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        ToastUtils.showToast(context, responseObject.getMessage());
                    }
                }
            });
        } else {
            followViewModel.getUserInfo(params);
        }
    }

    /**
     * Unfollows userId. The click handlers call it for both isFollow 1 and 2, and on code 0 it
     * always returns the item to state 0 with the no-follow icon in both places.
     */
    private void cancelFollow(int userId) {
        fillUserParams(userId);
        if (followViewModel == null) {
            followViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if (!unfollowRequested) {
            followViewModel.getFollowStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    unfollowRequested = true;
                    if (responseObject.getCode() == 0) {
                        dataInfo.setIsFollow(0);
                        binding.followImg.setImageResource(R.drawable.follow_no_icon);
                        binding.titleBar.followImg.setImageResource(R.drawable.follow_no_icon);

                        UpdateListEvent event = new UpdateListEvent();
                        event.setPosition(position);
                        event.setDataInfo(dataInfo);
                        if (dataInfo.getContentType() == 3) {
                            dataInfo.setItemType(DataInfo.DATA_SIGN);
                            dataInfo.setSpanSize(DataInfo.DATA_SIGN_SPAN);
                        }
                        if (position != -1) {
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            followViewModel.getFollowStatus(params);
        }
    }

    /**
     * Rebuilds the label row: the old chips are removed first, so a reload does not add
     * duplicates. Each label becomes a gray 12sp chip with 7dp by 2dp padding; tapping it opens
     * LabelTxtActivity with that label's classify id, label id and classify name. The list must
     * not be null.
     */
    private void showLabels(final List<Label> list) {
        FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.labelLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(context);
            final Label label = list.get(i);
            textView.setText(label.getName());
            textView.setBackground(this.context.getResources().getDrawable(R.drawable.label_tab_bg_selector_gray));
            textView.setTextSize(12);
            int dpWidth = CommonUtils.dp2px(context, 7);
            int dpHeight = CommonUtils.dp2px(context, 2);
            textView.setPadding(dpWidth, dpHeight, dpWidth, dpHeight);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_99));
            // All chips share this one params object, so the 8dp right and bottom margins are
            // simply written again on each pass.
            params.rightMargin = params.bottomMargin = CommonUtils.dp2px(context, 8);
            textView.setLayoutParams(params);
            // View ids are the label indexes 0 to size minus 1.
            textView.setId(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = LabelTxtActivity.createIntent(context, label.getClassifyId(), label.getId(), label.getClassifyName());
                    startActivity(intent);
                }
            });
            binding.labelLayout.addView(textView);
        }
    }

    /**
     * Sends a delete for the current dataInfo's id and classify id. On code 0 it toasts, posts a
     * DeleteEvent carrying the content type so other screens can react, and finishes this
     * activity. Any other code leaves the screen open.
     */
    private void deleteContent() {
        fillParams(dataInfo);
        if (detailViewModel == null) {
            detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);
        }
        if (!deleteRequested) {
            detailViewModel.getActionResult(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    deleteRequested = true;
                    if (responseObject.getCode() == 0) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

                        DeleteEvent event = new DeleteEvent();
                        event.setContentType(dataInfo.getContentType());
                        EventBus.getDefault().post(event);
                        finish();
                    }
                    // Runs for every response, success or not, closing the dialog that
                    // showDeleteDialog opened before the request.
                    if (verifyDialog != null && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                }
            });
        } else {
            detailViewModel.getActionResult(params);
        }
    }

    /**
     * Builds a type 14 confirmation dialog. Its delete button closes the dialog, shows the verify
     * dialog and then sends the request; deleteContent's observer later closes the verify dialog.
     * A new builder and dialog are made on each call.
     */
    private void showDeleteDialog() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(14);
        deleteDialog = dialogBuilder.create();
        deleteDialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                showVerifyDialog();
                deleteContent();
            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * R.id.txt_detail_click_view is in this list, but no case in the switch matches it.
     */
    @OnClick({R.id.back_img, R.id.right_img, R.id.collect_layout, R.id.comment_enter, R.id.share_layout, R.id.txt_detail_click_view})
    void onClick(View v) {
        // A clicked id with no case here does nothing.
        switch (v.getId()) {
            case R.id.back_img:
                // When the screen was opened from the web or from a notice, back clears both marks
                // and starts MainActivity with NEW_TASK and CLEAR_TOP before finishing, instead of
                // only finishing. onBackPressed repeats the same logic for the system back key.
                if (MyApplication.getInstance().mark.isFromWeb()||MyApplication.getInstance().mark.isFromNotice()) {
                    MyApplication.getInstance().mark.setFromWeb(false);
                    MyApplication.getInstance().mark.setFromNotice(false);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(TxtDetailActivity.this, MainActivity.class);
                    TxtDetailActivity.this.startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.right_img:
                // shareInfo is set only by a successful detail load, so before that, or after a
                // failed load, this popup cannot open.
                if (shareInfo == null) {
                    Toast.makeText(context, R.string.share_lose, Toast.LENGTH_SHORT).show();
                    break;
                }
                //分享
                DetailSharePopup sharePopup = new DetailSharePopup(context, dataInfo, true, true);
                sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
                sharePopup.dimActivity(this);
                sharePopup.setCallback(new DetailSharePopup.DetailActionCallback() {
                    @Override
                    public void onShared() {
                        requestShareRecord();
                    }

                    @Override
                    public void applyDelete() {
                        showDeleteDialog();
                    }

                    @Override
                    public void delete() {
                        // Unlike applyDelete, this path calls deleteContent directly, with no
                        // confirmation dialog and no verify dialog.
                        deleteContent();
                    }
                });
                break;
            case R.id.collect_layout:
                // Guests are sent to the login screen with the action set to this class's name.
                // Logged-in users toggle the collect state: isCollect 0 adds, 1 cancels, and any
                // other value does nothing.
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    intent.setAction("TxtDetailActivity");
                    startActivity(intent);
                } else {
                    if (dataInfo.getIsCollect() == 0) {
                        addCollect(dataInfo.getId());
                    } else if (dataInfo.getIsCollect() == 1) {
                        cancelCollect(dataInfo.getId());
                    }
                }
                break;
            case R.id.comment_enter:
                // The comment popup receives this activity's detailViewModel along with the
                // current dataInfo and the root view to anchor to.
                commentPopup.showCommentPopup(context, getWindow(), dataInfo, detailViewModel
                        , getWindow().getDecorView().getRootView(), getSupportFragmentManager());

                break;

            case R.id.share_layout:
                //分享
                DetailSharePopup popup1 = new DetailSharePopup(context, dataInfo, false, false);
                popup1.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
                popup1.dimActivity(this);
                popup1.setCallback(new DetailSharePopup.DetailActionCallback() {
                    @Override
                    public void onShared() {
                        requestShareRecord();
                    }

                    @Override
                    public void applyDelete() {
                        showDeleteDialog();
                    }

                    @Override
                    public void delete() {
                        deleteContent();
                    }
                });
                break;
        }
    }

    @OnClick({R.id.comment_count_rl, R.id.no_network_retry})
    void onTry(View view) {
        // The comment count area opens the same popup as comment_enter. Retry hands the no-network
        // view, index 1 of goneViews, to retryLoad, which hides it once the network is back.
        switch (view.getId()) {
            case R.id.comment_count_rl:
                commentPopup.showCommentPopup(context, getWindow(), dataInfo, detailViewModel
                        , getWindow().getDecorView().getRootView(), getSupportFragmentManager());
                break;
            case R.id.no_network_retry:
                retryLoad(goneViews.get(1));
                break;
        }
    }

    /**
     * Creates a type 3 loading dialog that cannot be cancelled, but does not show it. The watch-ad
     * click shows it, and both reward callbacks in initData dismiss it.
     */
    private void showLoadingDialog() {
        loadingBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingBuilder.setType(3);
        loadingBuilder.setMessage(getString(R.string.loading_data_content));
        loadingDialog = loadingBuilder.create();
        loadingDialog.setCancelable(false);
    }

    /**
     * Unlike the loading dialog, this one can be cancelled by the user and is shown at once;
     * deleteContent's observer dismisses it when the response arrives.
     */
    private void showVerifyDialog() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.verify_loading));
        verifyDialog = dialogBuilder.create();
        verifyDialog.setCancelable(true);
        verifyDialog.show();
    }

    /**
     * Fetches the full record for dataInfo's current id and classify id. It needs detailViewModel
     * from initData and recommendAdapter from bindActions. On code 0 with non-null data it
     * replaces dataInfo and rebinds the whole screen; with null data nothing changes; any other
     * code shows the server message.
     */
    private void loadContent() {
        fillDetailParams();
        if (!detailRequested) {
            detailViewModel.fetchDataInfo(params).observe(this, new Observer<ResponseObject<DataInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<DataInfo> responseObject) {
                    detailRequested = true;
                    if (responseObject.getCode() == 0) {
                        // Replaces the object, so later update events and click handlers carry
                        // this server copy rather than the Intent extra.
                        dataInfo = responseObject.getData();
                        if (dataInfo != null) {
                            bindAuthorInfo();
                            updateStatusBar(dataInfo);
                            String itemImgType = "";
                            boolean poster;
                            // The layout depends on the image count. One image gives a single
                            // column with item type "one"; zero gives a single column and shows
                            // noImgView; two or more give three columns with an empty item type.
                            // Example: 4 images fill one row of 3 and a second row of 1. The
                            // two-or-more branch leaves noImgView as it was.
                            if (dataInfo.getImages().size() == 1) {
                                binding.imgRecycler.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 1));
                                itemImgType = "one";
                                binding.noImgView.setVisibility(View.GONE);
                            } else if (dataInfo.getImages().size() == 0) {
                                binding.imgRecycler.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 1));
                                binding.noImgView.setVisibility(View.VISIBLE);
                            } else {
                                binding.imgRecycler.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 3));
                            }
                            // Content type 3 is passed to the image adapter as its poster flag.
                            poster = dataInfo.getContentType() == 3 ? true : false;
                            // A new adapter is made on every load, and the "type" extra it
                            // receives is null when the Intent has none.
                            imgAdapter = new DetailTxtGridImgAdapter(context, R.layout.detail_txt_img_item, itemImgType, getIntent().getStringExtra("type"), poster);
                            imgAdapter.openLoadAnimation();
                            binding.imgRecycler.setAdapter(imgAdapter);

                            if (dataInfo.getImages().size() != 0) {
                                // Taps open the image preview with the whole dataInfo and the
                                // tapped index, so the preview can start at that image.
                                imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(context, PreviewImgListActivity.class);
                                        intent.putExtra("dataInfo", dataInfo);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    }
                                });
                            }

                            imgAdapter.setDataInfo(dataInfo);

                            shareInfo = dataInfo.getShareInfo();

                            showLabels(dataInfo.getLabelList());
                            // The loading view is hidden only on this success path; on an error
                            // code it stays visible.
                            goneViews.get(0).setVisibility(View.GONE);

                            List<DataInfo> dataInfoList = dataInfo.getRecommendList();
                            recommendList.clear();
                            //推荐最多显示5条
                            if (dataInfoList.size() > 5) {
                                for (int i = 0; i < 5; i++) {
                                    recommendList.add(dataInfoList.get(i));
                                }
                            } else {
                                recommendList.addAll(dataInfoList);
                            }
                            // recommendList is the list given to the adapter. After the first set
                            // it is refilled in place, and notifyDataSetChanged redraws it. The
                            // first time, it is handed over with setNewData.
                            if (recommendAdapter.isLoading()) {
                                recommendAdapter.notifyDataSetChanged();
                            } else {
                                recommendAdapter.setNewData(recommendList);
                            }
                            //是否关注
                            if (dataInfo.getIsFollow() == 0) {
                                binding.followImg.setImageResource(R.drawable.follow_no_icon);
                            } else if (dataInfo.getIsFollow() == 1) {
                                binding.followImg.setImageResource(R.drawable.follow_has_icon);
                            } else if (dataInfo.getIsFollow() == 2) {
                                binding.followImg.setImageResource(R.drawable.follow_each_icon);
                            }

                            //收藏数设置
                            if (dataInfo.getCollectNum() != 0) {
                                binding.collectNum.setText(String.valueOf(dataInfo.getCollectNum()));
                                binding.collectNum.setVisibility(View.VISIBLE);
                            } else {
                                binding.collectNum.setText("");
                                binding.collectNum.setVisibility(View.GONE);
                            }
                            //评论数设置
                            if (dataInfo.getCommentNum() != 0) {
                                binding.commentNum.setVisibility(View.VISIBLE);
                                binding.commentNum.setText(dataInfo.getCommentNum() + "");
                            } else {
                                binding.commentNum.setText("");
                                binding.commentNum.setVisibility(View.GONE);
                            }

                            //是否收藏
                            binding.collectImg.setSelected(dataInfo.getIsCollect() == 1);
                        }
                    } else {
                        Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            detailViewModel.fetchDataInfo(params);
        }
    }

    /**
     * Sets up the title bar, listeners and both recyclers. It reads dataInfo, so initData must
     * have set it first. retryLoad calls it again, which creates a fresh recommendAdapter and
     * replaces the listeners.
     */
    private void bindActions() {

        showLoadingDialog();
        binding.titleBar.titleLayout.setBackgroundColor(getResources().getColor(R.color.white_and_transparent));
        StatusBarUtils.setStatusBar(this, true, false, R.color.white);
        binding.titleBar.rightImg.setVisibility(View.VISIBLE);
        binding.titleBar.rightImg.setImageResource(R.drawable.transparent_more);
        binding.titleBar.backImg.setImageResource(R.drawable.transparent_return);
        // At this point dataInfo is still the Intent extra, so the status bar follows the image
        // list it carried; loadContent sets it again from the server copy.
        updateStatusBar(dataInfo);
        binding.titleBar.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到他人主页
                Intent intent = new Intent(context, UserPageActivity.class);
                intent.putExtra("userId", dataInfo.getUserId());
                startActivity(intent);
            }
        });
        binding.titleBar.followImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    intent.setAction("TxtDetailActivity");
                    startActivity(intent);
                } else {
                    // If the author's name equals the log_off_name string, a tip is shown and
                    // nothing is sent. The same check guards the body follow icon below.
                    if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                        ToastUtils.showToast(context, R.string.log_off_tip);
                        return;
                    }
                    // Both isFollow 1 and 2 lead to cancelFollow; only 0 follows.
                    if (dataInfo.getIsFollow() == 0) {
                        followUser(dataInfo.getUserId());
                    } else if (dataInfo.getIsFollow() == 1) {
                        cancelFollow(dataInfo.getUserId());
                    } else if (dataInfo.getIsFollow() == 2) {
                        cancelFollow(dataInfo.getUserId());
                    }
                }
            }
        });
        //保存图片
        binding.saveImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the image grid as drawn, the first time only. Later taps reuse the same
                // bitmap until next or previous clears it.
                if (cacheBitmap == null) {
                    binding.imgRecycler.setDrawingCacheEnabled(true);
                    binding.imgRecycler.buildDrawingCache();
                    cacheBitmap = binding.imgRecycler.getDrawingCache();
                }
                // Guests and non-VIP users get the save popup, where they choose a watermarked
                // save, an ad or VIP. VIP users save at once with empty watermark text.
                if (MyApplication.getInstance().userInfo == null || MyApplication.getInstance().userInfo.getIsVip() == 0) {
                    showSaveCardPopup();
                } else {
                    saveWatermarkedImage(false, cacheBitmap);
                }
            }
        });
        binding.nextBtn.setOnClickListener(pageClickListener);
        binding.previousBtn.setOnClickListener(pageClickListener);
        binding.followImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    intent.setAction("TxtDetailActivity");
                    startActivity(intent);
                } else {
                    if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                        Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (dataInfo.getIsFollow() == 0) {
                        followUser(dataInfo.getUserId());
                    } else if (dataInfo.getIsFollow() == 1) {
                        cancelFollow(dataInfo.getUserId());
                    } else if (dataInfo.getIsFollow() == 2) {
                        cancelFollow(dataInfo.getUserId());
                    }
                }
            }
        });
        binding.copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whichever text fields are non-empty. One alone is copied as it is; both
                // are joined with no separator, so "A" and "B" give "AB". If both are empty the
                // clipboard is unchanged, yet the statistic and the toast still run.
                if (!TextUtils.isEmpty(dataInfo.getContentOne()) && TextUtils.isEmpty(dataInfo.getContentTwo())) {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", dataInfo.getContentOne()));
                } else if (TextUtils.isEmpty(dataInfo.getContentOne()) && !TextUtils.isEmpty(dataInfo.getContentTwo())) {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", dataInfo.getContentTwo()));
                } else if (!TextUtils.isEmpty(dataInfo.getContentOne()) && !TextUtils.isEmpty(dataInfo.getContentTwo())) {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", dataInfo.getContentOne() + dataInfo.getContentTwo()));
                }

                // The false flag means fillRecordParams adds no url entry for this record.
                recordStatistic("3", false);

                ToastUtils.showToast(context, R.string.yet_copy);
            }
        });

        String idText = String.valueOf(dataInfo.getId());
        if (idText != null && !idText.isEmpty()) {
            binding.contentId.setText(String.format("%s%s%s", getResources().getString(R.string.content_id), idText, getResources().getString(R.string.long_press_copy)));
            binding.contentId.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", idText));
                    ToastUtils.showToast(context, R.string.yet_copy);
                    // Returning false leaves the long click unconsumed, so the system may still
                    // run its own long-click handling after the copy.
                    return false;
                }
            });
        }


        //海报内容才可进入海报工具
        if (dataInfo.getContentType() == 3) {
            binding.posterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TxtDetailActivity.this, PostersToolActivity.class);
                    // Each text extra is added only when that text is non-empty, and the url extra
                    // is the first image's toString when there is at least one image.
                    if (!dataInfo.getContentOne().isEmpty()) {
                        intent.putExtra("txt", dataInfo.getContentOne());
                    }
                    if (!dataInfo.getContentTwo().isEmpty()) {
                        intent.putExtra("txt1", dataInfo.getContentTwo());
                    }
                    if (dataInfo.getImages().size() > 0) {
                        intent.putExtra("url", dataInfo.getImages().get(0).toString());
                    }
                    startActivity(intent);
                }
            });
        } else {
            // For any content type other than 3 the poster button is hidden and gets no listener.
            binding.posterBtn.setVisibility(View.GONE);
        }

        // Start-up layout of three columns; loadContent replaces it according to the real image
        // count.
        binding.imgRecycler.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 3));
        binding.imgRecycler.setHasFixedSize(true);
        binding.imgRecycler.setNestedScrollingEnabled(false);

        //recommend
        binding.recommendRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        binding.recommendRecycler.setHasFixedSize(true);
        binding.recommendRecycler.setNestedScrollingEnabled(false);
        binding.recommendRecycler.addItemDecoration(new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context)
                .setSpace(CommonUtils.dp2px(context, 1))
                .setColor(R.color.gray_f4)
                .build());
        // The adapter must exist before loadContent, which calls isLoading and setNewData on it. bindActions
        // therefore always runs first.
        recommendAdapter = new DetailRecommendTxtAdapter(context, R.layout.detail_recommend_txt_list_item);
        binding.recommendRecycler.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TxtDetailActivity.class);
                // recommendList is the list the adapter shows, so the adapter position indexes
                // straight into it.
                DataInfo dataInfo1 = recommendList.get(position);
                // The recommended item is tagged with the current content type so that the new
                // screen treats it as the same kind. No position is passed, so that screen's
                // position reads as -1.
                dataInfo1.setContentType(dataInfo.getContentType());//明确内容属于哪一种
                intent.putExtra("dataInfo", dataInfo1);
                startActivity(intent);
            }
        });

        // Here only null is checked: a non-null but empty image list hides noImgView until
        // loadContent shows it again for zero images.
        if (dataInfo != null) {
            if (dataInfo.getImages() != null) {
                binding.noImgView.setVisibility(View.GONE);
            } else {
                binding.noImgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles next and previous. Each clears the cached bitmap, empties contentContainer before
     * checking the neighbour, then either toasts that there is no further item or copies the
     * neighbour's id and classify id into dataInfo and reloads.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.next_btn://下一页

                    if (cacheBitmap != null) {
                        cacheBitmap = null;
                        binding.imgRecycler.destroyDrawingCache();
                    }
                    binding.contentContainer.removeAllViews();
                    if (dataInfo.getNext() == null) {
                        ToastUtils.showToast(context, R.string.finally_data);
                        return;
                    } else {
                        binding.contentContainer.removeAllViews();
                        // Only id and classifyId are copied; fillDetailParams reads these two, and
                        // the rest of dataInfo is replaced when loadContent's response arrives.
                        dataInfo.setId(dataInfo.getNext().getId());
                        dataInfo.setClassifyId(dataInfo.getNext().getClassifyId());
                        loadContent();
                    }
                    break;
                case R.id.previous_btn://上一页

                    if (cacheBitmap != null) {
                        cacheBitmap = null;
                        binding.imgRecycler.destroyDrawingCache();
                    }
                    binding.contentContainer.removeAllViews();
                    if (dataInfo.getPrevious() == null) {
                        ToastUtils.showToast(context, R.string.first_data);
                        return;
                    } else {
                        binding.contentContainer.removeAllViews();
                        dataInfo.setId(dataInfo.getPrevious().getId());
                        dataInfo.setClassifyId(dataInfo.getPrevious().getClassifyId());
                        loadContent();
                    }
                    break;
            }
        }
    };

    /**
     * Binds the author row. Portrait and name are set only when non-null, so a null keeps the
     * previous value shown. The portrait, the name and the title-bar user area all open the
     * author's page with the same userId extra.
     */
    private void bindAuthorInfo() {
        if (dataInfo.getPortrait() != null) {
            Uri uri = Uri.parse(dataInfo.getPortrait());
            binding.portraitImg.setImageURI(uri);
        }
        if (dataInfo.getIsVip() == 1) {
            binding.vipImg.setVisibility(View.VISIBLE);
        } else {
            binding.vipImg.setVisibility(View.GONE);
        }
        binding.portraitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到他人主页
                Intent intent = new Intent(context, UserPageActivity.class);
                intent.putExtra("userId", dataInfo.getUserId());
                startActivity(intent);
            }
        });
        if (dataInfo.getUserName() != null) {
            binding.userName.setText(dataInfo.getUserName());
        }
        binding.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到他人主页
                Intent intent = new Intent(context, UserPageActivity.class);
                intent.putExtra("userId", dataInfo.getUserId());
                startActivity(intent);
            }
        });
        // releaseTime is in seconds and Date needs milliseconds. The 1000L forces long arithmetic:
        // 1,700,000,000 s becomes 1,700,000,000,000 ms, far above the int limit of 2,147,483,647.
        binding.releaseTime.setText(TimeAgoFormatter.formatTimeAgo(new Date(dataInfo.getReleaseTime() * 1000L)));
        binding.classifyName.setText(dataInfo.getClassifyName());
        binding.classifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A label id of 0 opens the label screen for the whole classify rather than for
                // one label.
                Intent intent = LabelTxtActivity.createIntent(context, dataInfo.getClassifyId(), 0, dataInfo.getClassifyName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the two extras that newIntent writes; a launch from a recommendation carries only
        // dataInfo.
        dataInfo = (DataInfo) getIntent().getSerializableExtra("dataInfo");
        // Falls back to -1 when no position extra is present, so the collect handlers post no
        // update for a list row.
        position = getIntent().getIntExtra("position", -1);

        // Created here, before any request, so loadContent can use it without the null check that
        // deleteContent keeps.
        detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);

        commentPopup = new CommentController();
        // With no network neither bindActions nor loadContent runs, so the adapters stay null
        // until a retry succeeds.
        rewardVerifier = new RewardVideoAdManager(this, new RewardVideoAdManager.RewardCallback() {
                @Override
                public void success() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    saveWatermarkedImage(false, cacheBitmap);
                }

                @Override
                public void onFailure() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    saveWatermarkedImage(true, cacheBitmap);
                }

            });
        // With network, bindActions runs before loadContent, as the adapter needs. Without it, the
        // no-network view replaces the loading view.
        if (CommonUtils.isNetworkAvailable(context)) {
            bindActions();
            loadContent();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // The binding and context must exist before ButterKnife binds the goneViews list and the
        // click methods.
        binding = TxtDetailActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share library can finish share flows that come
        // back through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Same return path as the back_img case in onClick, used for the system back key.
        if (MyApplication.getInstance().mark.isFromWeb() || MyApplication.getInstance().mark.isFromNotice()) {
            MyApplication.getInstance().mark.setFromWeb(false);
            MyApplication.getInstance().mark.setFromNotice(false);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passed to every ShareAction in shareToPlatform. Only a successful share records the share on
     * the server; errors and cancels just show a toast.
     */
    UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, R.string.share_success_toast, Toast.LENGTH_SHORT).show();
            requestShareRecord();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, R.string.share_failure_toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, R.string.share_cancel_toast, Toast.LENGTH_SHORT).show();
        }
    };

    private void onShareRecorded(ResponseObject<Object> responseObject) {
        // Set on any response, so every later requestShareRecord takes its else branch; the code 0
        // branch does nothing more.
        shareRecorded = true;
        if (responseObject.getCode() == 0) {

        }
    }

    /**
     * Share records carry no user fields, only the app keys, id and classify id, signed. Only the
     * first call attaches onShareRecorded as the observer.
     */
    private void requestShareRecord() {
        fillShareParams(dataInfo);
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(TxtDetailActivity.this).get(CommonViewModel.class);
        }
        if (!shareRecorded) {
            commonViewModel.getStatusUpdate(params).observe(this, TxtDetailActivity.this::onShareRecorded);
        } else {
            commonViewModel.getStatusUpdate(params);
        }
    }

    /**
     * Sends a statistic of the given type for the current item; "2" comes from a saved image and
     * "3" from a copy. Each call attaches a new observer. Because it sets shareRecorded on code 0,
     * a later requestShareRecord takes its else branch.
     */
    private void recordStatistic(String type, boolean share) {
        fillRecordParams(dataInfo, type, share);
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(TxtDetailActivity.this).get(CommonViewModel.class);
        }
        commonViewModel.getOperationResult(params).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                if (responseObject.getCode() == 0) {
                    shareRecorded = true;
                }
            }
        });
    }

    /**
     * 分享到指定平台
     */
    private void shareToPlatform(SHARE_MEDIA share_media, ShareInfo share) {
        // A null share does nothing. A null or empty cover URL falls back to the app logo bitmap.
        // A null target URL or title shows a failure toast and shares nothing, while a null
        // description is passed on as it is.
        UMImage image;
        if (share == null) {
            return;
        }
        if (share.getCoverUrl() == null || "".equals(share.getCoverUrl())) {
            image = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        } else {
            image = new UMImage(context, share.getCoverUrl());
        }
        if (share.getTargetUrl() == null || share.getContentTitle() == null) {
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            UMWeb web = new UMWeb(share.getTargetUrl());
            web.setTitle(share.getContentTitle());//标题
            web.setThumb(image);  //缩略图
            web.setDescription(share.getDesc());//描述
            // The cast holds because context is this activity; the title is sent both as text and
            // as the web card's title.
            new ShareAction((Activity) context).setPlatform(share_media)
                    .setCallback(shareListener).withText(share.getContentTitle()).withMedia(web).share();
        }
    }

    /**
     * The third argument is true when the image list is null or empty and false otherwise; the
     * other arguments are fixed.
     */
    private void updateStatusBar(DataInfo dataInfo) {
        if (dataInfo.getImages() != null) {
            StatusBarUtils.setStatusBar(this, true, dataInfo.getImages().size() == 0, R.color.white);
        } else {
            StatusBarUtils.setStatusBar(this, true, true, R.color.white);
        }
    }

    /**
     * Retries only with a working network: it shows the loading view, hides the view passed in,
     * then rebinds and reloads in the same order as initData.
     */
    private void retryLoad(View view) {
        if (CommonUtils.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            bindActions();
            loadContent();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Without a cached bitmap it only shows a toast. With the flag set, the watermark text is a
     * fixed prefix, then "@" and the author's name; otherwise the text is empty. The last
     * addWatermark argument is true when the item has at least one image.
     */
    private void saveWatermarkedImage(boolean withWatermark, Bitmap cacheBitmap) {
        if (cacheBitmap == null) {
            ToastUtils.showToast(context, "图片信息失效，请再试一次");
            return;
        }
        if (withWatermark) {
            saveBitmapToAlbum(BitmapUtils.addWatermark(cacheBitmap, "示例应用 APP    @" + dataInfo.getUserName(), context, dataInfo.getImages().size() == 0 ? false : true));
        } else {
            saveBitmapToAlbum(BitmapUtils.addWatermark(cacheBitmap, "", context, dataInfo.getImages().size() == 0 ? false : true));
        }
    }

    /**
     * Builds a new bottom popup on each call with four choices: buy VIP, open the download page,
     * save with a watermark, or watch an ad. The download group is shown or hidden according to
     * showTzzAdd.
     */
    private void showSaveCardPopup() {
        View savePopView = getLayoutInflater().inflate(R.layout.save_card_pop_layout, null);
        savePopup = new PopupWindow(savePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        savePopup.setAnimationStyle(R.style.AnimBottom);
        savePopup.setOutsideTouchable(true);
        TextView savePop_view = savePopView.findViewById(R.id.save_directly);
        View watch_ad = savePopView.findViewById(R.id.watch_ad_view);
        View download_app = savePopView.findViewById(R.id.download_tzz_app);
        Group group = savePopView.findViewById(R.id.download_group);
        // showTzzAdd 0 hides the download offer group.
        if (MyApplication.getInstance().showTzzAdd == 0) group.setVisibility(View.GONE);
        else group.setVisibility(View.VISIBLE);
        View go_buy_vip = savePopView.findViewById(R.id.go_buy_vip);
        go_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in non-VIP users go to VipActivity with "2", guests go to the login
                // screen, and VIP users only see the popup close.
                if (MyApplication.getInstance().userInfo != null) {
                    if (MyApplication.getInstance().userInfo.getIsVip() == 0) {
                        Intent intent = VipActivity.newIntent(context, "2");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    startActivity(intent);
                }
                if (savePopup != null && savePopup.isShowing()) {
                    savePopup.dismiss();
                }
            }
        });
        download_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This choice opens a web page and leaves the popup open, unlike the other three.
                startActivity(new Intent(TxtDetailActivity.this, WebViewActivity.class)
                        .putExtra("showTitle", true)
                        .putExtra("title", "图库助手APP下载")
                        .putExtra("url", "https://www.photo-helper.example/app/download.html"));
            }
        });
        savePop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWatermarkedImage(true, cacheBitmap);
                if (savePopup != null && savePopup.isShowing()) {
                    savePopup.dismiss();
                }
            }
        });
        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启加载弹框
                if (null != loadingDialog) {
                    loadingDialog.show();
                }
                rewardVerifier.loadAd();
                if (savePopup != null && savePopup.isShowing()) {
                    savePopup.dismiss();
                }
            }
        });
        // A freshly made popup is never showing yet, so this check mainly keeps the popup from
        // being shown while the activity is finishing.
        if (!isFinishing() && !savePopup.isShowing()) {
            savePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Asks for write access to external storage with a rationale dialog. The save happens only
     * when every requested permission is granted; a partial grant or a denial shows the same
     * permission toast. A successful gallery save is recorded as statistic type "2".
     */
    private void saveBitmapToAlbum(final Bitmap bitmap) {
        XXPermissions.with(context).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).interceptor(new PermissionRationaleDialog(getString(R.string.write_external_storage_description))).request(new OnPermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> list, boolean b) {
                ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
            }

            @Override
            public void onGranted(@NonNull List<String> list, boolean allAllowed) {
                if (allAllowed) {
                    if (DownloadUtils.saveBitmapToGallery(TxtDetailActivity.this, bitmap)) {
                        // The url entry is sent only for content type 3 with at least one image,
                        // so fillRecordParams always finds a first image to read.
                        recordStatistic("2", dataInfo.getContentType() == 3 && dataInfo.getImages().size() > 0);
                        ToastUtils.showToast(context, "已保存到相册");
                    } else {
                        ToastUtils.showToast(context, "保存失败");
                    }
                } else {
                    ToastUtils.showToast(context, "需要您赋予权限才能保存图片");
                }
            }
        });
    }

    /**
     * After a collect, offers three share targets given by SHARE_MEDIA constants, each using
     * dataInfo's share info. Any choice or the close icon dismisses the popup, and it also closes
     * by itself after 5000 ms.
     */
    private void showCollectSharePopup() {
        View view = getLayoutInflater().inflate(R.layout.collection_pop_layout, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ImageView iv_wx = view.findViewById(R.id.iv_1);
        ImageView iv_wxpy = view.findViewById(R.id.iv_2);
        ImageView iv_qq = view.findViewById(R.id.iv_3);
        ImageView iv_cancel = view.findViewById(R.id.x_iv);
        iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatform(SHARE_MEDIA.WEIXIN, dataInfo.getShareInfo());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        iv_wxpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, dataInfo.getShareInfo());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        iv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatform(SHARE_MEDIA.QQ, dataInfo.getShareInfo());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Anchored to the bottom right of the root layout, offset by the dp12 and dp60 dimensions.
        popupWindow.showAtLocation(binding.rootLayout, Gravity.BOTTOM | Gravity.RIGHT, (int) getResources().getDimension(R.dimen.dp12), (int) getResources().getDimension(R.dimen.dp60));
        //5秒后自动关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * Fills the map for a collect call: seconds since the epoch, app keys, the given id and the
     * classify id of dataInfo, plus user fields when logged in. Example: 1,700,000,123,456 ms
     * gives ts 1,700,000,123. The sign is computed last, over every entry added before it.
     */
    private void fillParamsWithId(int id) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", id);
        params.put("classId", dataInfo.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Must stay the last put, or entries added after it would be missing from the signed set.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Same entries as fillParamsWithId, except that the id comes from the given dataInfo instead
     * of an argument.
     */
    private void fillParams(DataInfo dataInfo) {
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
     * For follow calls: toUid holds the target user, and there is no id or classId entry.
     */
    private void fillUserParams(int userId) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", userId);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * For statistics: user fields come before id and classId, and the url entry, holding the first
     * image, is added only when isContainImg is true.
     */
    private void fillRecordParams(DataInfo dataInfo, String type, boolean isContainImg) {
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
        //type=2，保存图片时；type=3，复制内容时
        if (isContainImg) {
            params.put("url", dataInfo.getImages().get(0));
        }
        params.put("type", type);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Unlike the other fill methods, this one never adds the token or user fields, even when a
     * user is logged in.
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
     * Reads the dataInfo field, so the id and classifyId that next and previous copy in decide
     * which record is fetched.
     */
    private void fillDetailParams() {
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
     * Releases the reward ad manager, which initData always creates, when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardVerifier != null) {
            rewardVerifier.destroy();
        }
    }
}
