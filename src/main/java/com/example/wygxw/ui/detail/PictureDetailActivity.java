/*
 * Shows one picture post: the intent carries a DataInfo and the feed position it came from, and
 * DetailViewModel supplies the full detail plus pages of related recommended posts, shown as one
 * header view above a two-column grid. initData creates the ViewModels and, only when the network
 * is available, calls setupListeners before loadDetail and loadRecommended; that order matters
 * because setupListeners creates actionHelper and recommendedAdapter, which bindDataInfo and the
 * recommendation observer use. Follow, collect, comment, share, delete and download taps go
 * through CommentController with callbacks. A successful follow or collect posts an
 * UpdateListEvent with the position so the opening list can refresh. A successful delete posts a
 * DeleteEvent and closes the screen.
 */
package com.example.wygxw.ui.detail;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.DetailPictureHeadLayoutBinding;
import com.example.wygxw.databinding.PictureDetailActivityBinding;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.event.PositionEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.event.LoginEvent;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.CommentListAdapter;
import com.example.wygxw.ui.adapter.DetailPictureListAdapter;
import com.example.wygxw.ui.adapter.DetailRecommendedAdapter;
import com.example.wygxw.ui.common.PreviewImgListActivity;
import com.example.wygxw.ui.label.LabelPictureActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.PermissionRationaleDialog;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.DownloadUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.ListUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.DetailViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureDetailActivity extends BaseActivity {
    /**
     * One-based page index for recommendations; loadNextPage advances it before the request, and a
     * failed later page steps it back.
     */
    private int page = 1;
    /**
     * A page of exactly 14 results means more may follow; any shorter page ends load-more.
     */
    private final int pageSize = 14;
    /**
     * Both builder methods clear this map first, so it only ever holds the parameters of the most
     * recent request.
     */
    private Map<String,Object> requestParams = new HashMap<>();
    /**
     * Created in setupListeners, so it stays null when the screen starts without a network
     * connection.
     */
    private CommentController actionHelper;
    private Context context;
    private DetailViewModel detailViewModel;
    private CollectViewModel collectViewModel;
    private CommonViewModel commonViewModel;
    private FollowFansViewModel followFansViewModel;
    /**
     * Starts as the intent extra and is replaced by the server copy when the detail loads; the
     * follow and collect handlers change it in place before sending it in an UpdateListEvent.
     */
    private DataInfo dataInfo;
    /**
     * Row index of this post in the list that opened the screen; -1 means there is no such row,
     * and then no UpdateListEvent is posted.
     */
    private int position;
    private DetailRecommendedAdapter recommendedAdapter;
    private PictureDetailActivityBinding mDetailBinding;
    private DetailPictureHeadLayoutBinding headBinding;
    /**
     * Passed to the image preview; it turns false once onStop has run, so previews opened after
     * returning to this screen get false.
     */
    boolean isShowAd = true;
    /**
     * Backing list of recommendedAdapter; loadRecommended appends each page to it and then
     * notifies the adapter.
     */
    private List<DataInfo> recommendedList = new ArrayList<>();

    /**
     * Fills the header and the title bar from one DataInfo; loadDetail calls it for each
     * successful response that has data.
     */
    private void bindDataInfo(DataInfo dataInfo) {
        if (dataInfo == null) return;
        headBinding.imgList.addItemDecoration(new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context).setSpace(CommonUtils.dp2px(context, 6.0F)).setColor(R.color.white).build());

        // Two or more images give a two-column grid, for example 3 images make rows of 2 and 1;
        // exactly one image gets a single column with wrap-content size and zero margins; with no
        // images the layout manager is left unchanged.
        if (dataInfo.getImages() != null && dataInfo.getImages().size() > 0) {
            if (dataInfo.getImages().size() > 1){
                headBinding.imgList.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
            }else {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                headBinding.imgList.setLayoutParams(layoutParams);
                headBinding.imgList.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 1));
            }
        }
        // The last argument is true only when the image list is missing or empty.
        DetailPictureListAdapter galleryAdapter = new DetailPictureListAdapter(context, R.layout.detail_img_list_item, dataInfo.getImages() == null || dataInfo.getImages().size() == 0);
        headBinding.imgList.setAdapter(galleryAdapter);
        // Opens the preview with the whole post and the tapped index, so the preview starts on the
        // image that was tapped.
        galleryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                Intent intent = new Intent(context, PreviewImgListActivity.class);
                intent.putExtra("dataInfo",dataInfo);
                intent.putExtra("position",i);
                intent.putExtra("isShowAd", isShowAd);
                startActivity(intent);
            }
        });
        galleryAdapter.setNewData(dataInfo.getImages());

        if (dataInfo.getTitle() != null) {
            headBinding.title.setText(dataInfo.getTitle());
        }
        if (dataInfo.getLabelList() != null) {
            // actionHelper builds the label views inside labelLayout, with LabelPictureActivity as
            // the screen each label leads to.
            actionHelper.showLabels(context, dataInfo.getLabelList(),headBinding.labelLayout, LabelPictureActivity.class,"美图",1);
        }
        if (dataInfo.getClassifyName() != null) {
            headBinding.classifyName.setText(dataInfo.getClassifyName());
            headBinding.classifyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the label screen by the post's classify id and name, with 0 as the
                    // middle argument.
                    Intent intent = LabelPictureActivity.newIntent(context, dataInfo.getClassifyId(),0,dataInfo.getClassifyName());
                    startActivity(intent);
                }
            });
        }
        // The id is shown between a prefix and a suffix string, while a long press copies only the
        // bare id.
        String contentId = String.valueOf(dataInfo.getId());
        if (contentId != null && !contentId.isEmpty()) {
            headBinding.contentId.setText(String.format("%s%s%s",getResources().getString(R.string.content_id),contentId,getResources().getString(R.string.long_press_copy)));
            headBinding.contentId.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", contentId);
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showToast(context,R.string.yet_copy);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

        // Every literal %s in the resource text is replaced by the comment count; for example, a
        // count of 12 fills 12 into each %s.
        headBinding.commentCount.setText(getResources().getText(R.string.comment_count).toString().replace("%s",String.valueOf(dataInfo.getCommentNum())));
        // The portrait beside the comment input is the signed-in user's own picture, set only when
        // someone is logged in.
        if (MyApplication.getInstance().userInfo != null) {
            headBinding.userPortrait.setImageURI(MyApplication.getInstance().userInfo.getPortrait());
        }
        headBinding.commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHelper.showCommentPopup(context,getWindow(),dataInfo,detailViewModel,mDetailBinding.getRoot(),getSupportFragmentManager());
            }
        });
        // Each tap on a comment row opens the same comment popup, because the tapped index is not
        // used.
        BaseQuickAdapter commentListAdapter = new CommentListAdapter(context, R.layout.comment_list);
        headBinding.commentList.setLayoutManager(new LinearLayoutManager(context));
        headBinding.commentList.setAdapter(commentListAdapter);
        commentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
                actionHelper.showCommentPopup(context,getWindow(),dataInfo,detailViewModel,mDetailBinding.getRoot(),getSupportFragmentManager());
            }
        });
        // Shows at most the first three comments; with 5 comments, subList(0,3) gives the first
        // three. The response must carry a comment list, because it is read without a null check.
        List<Comment> commentList = dataInfo.getCommentList().size() > 3 ? dataInfo.getCommentList().subList(0,3) : dataInfo.getCommentList();
        commentListAdapter.setNewData(commentList);
        if (dataInfo.getPortrait() != null) {
            mDetailBinding.titleBar.userPortrait.setImageURI(Uri.parse(dataInfo.getPortrait()));
        }
        if (dataInfo.getUserName() != null) {
            mDetailBinding.titleBar.userName.setText(dataInfo.getUserName());
        }
        // The release time is in seconds; multiplying by 1000L converts it to milliseconds and
        // keeps the product in long arithmetic, so a value of 1_000_000 seconds becomes
        // 1_000_000_000 ms without int overflow.
        mDetailBinding.titleBar.releaseTime.setText(TimeAgoFormatter.formatTimeAgo(new Date(dataInfo.getReleaseTime() * 1000L)));
        // Only 0 hides the VIP badge; any other value shows it.
        if (dataInfo.getIsVip() == 0) {
            mDetailBinding.titleBar.vipIcon.setVisibility(View.GONE);
        }else {
            mDetailBinding.titleBar.vipIcon.setVisibility(View.VISIBLE);
        }
        //当isFollow = 0时，为没关注，
        //当isFollow = 1，为关注了用户
        //当isFollow = 2，用户有互相关注
        switch (dataInfo.getIsFollow()) {
            case 1:
                mDetailBinding.titleBar.followBtn.setImageResource(R.drawable.follow_has_icon);
                break;
            case 2:
                mDetailBinding.titleBar.followBtn.setImageResource(R.drawable.follow_each_icon);
                break;
            // The default branch covers 0 and any value other than 1 or 2.
            default:
                mDetailBinding.titleBar.followBtn.setImageResource(R.drawable.follow_no_icon);
                break;
        }
        // Zero counts are hidden rather than shown as 0.
        if (dataInfo.getCollectNum() != 0) {
            mDetailBinding.collectNum.setVisibility(View.VISIBLE);
            mDetailBinding.collectNum.setText(String.valueOf(dataInfo.getCollectNum()));
        }else {
            mDetailBinding.collectNum.setVisibility(View.GONE);
        }
        if (dataInfo.getCommentNum() != 0) {
            mDetailBinding.commentNum.setVisibility(View.VISIBLE);
            mDetailBinding.commentNum.setText(String.valueOf(dataInfo.getCommentNum()));
        }else {
            mDetailBinding.commentNum.setVisibility(View.GONE);
        }
        // The collect icon is selected only when isCollect is exactly 1.
        mDetailBinding.collectIcon.setSelected(dataInfo.getIsCollect() == 1);
    }

    /**
     * Shows the loading overlay, rebuilds the signed detail parameters and observes the result
     * with this activity as lifecycle owner.
     */
    private void loadDetail() {
        mDetailBinding.loading.loadingLayout.setVisibility(View.VISIBLE);
        buildDetailParams();
        detailViewModel.getDetailInfo(requestParams).observe(this, new Observer<ResponseObject<DataInfo>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<DataInfo> dataInfoResponseObject) {
                // The overlay is hidden for every response. Code 0 with data replaces dataInfo and
                // rebinds; code 0 with null data changes nothing else; any other code shows the
                // server message.
                mDetailBinding.loading.loadingLayout.setVisibility(View.GONE);
                if (dataInfoResponseObject.getCode() == 0) {
                    if (dataInfoResponseObject.getData() != null) {
                        dataInfo = dataInfoResponseObject.getData();
                        bindDataInfo(dataInfo);
                    }
                }else {
                    Toast.makeText(context, dataInfoResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must run before loadDetail and loadRecommended, because it creates actionHelper and
     * recommendedAdapter and attaches the header view.
     */
    private void setupListeners() {
        actionHelper = new CommentController();
        // Shows the author portrait, name, time, follow and more buttons in the title bar and
        // switches the back and more icons to their dark images.
        mDetailBinding.titleBar.userPortrait.setVisibility(View.VISIBLE);
        mDetailBinding.titleBar.userName.setVisibility(View.VISIBLE);
        mDetailBinding.titleBar.releaseTime.setVisibility(View.VISIBLE);
        mDetailBinding.titleBar.followBtn.setVisibility(View.VISIBLE);
        mDetailBinding.titleBar.moreBtn.setVisibility(View.VISIBLE);
        mDetailBinding.titleBar.moreBtn.setImageResource(R.drawable.black_more_logo);
        mDetailBinding.titleBar.backBtn.setImageResource(R.drawable.black_back_img);
        mDetailBinding.titleBar.userPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserPageActivity.class);
                intent.putExtra("userId",dataInfo.getUserId());
                startActivity(intent);
            }
        });
        mDetailBinding.titleBar.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon changes at once, but dataInfo.isFollow changes only in success. Both 1
                // and 2 count as followed, so either leads to "unFollow", and a successful follow
                // always stores 1.
                final String action;
                if (dataInfo.getIsFollow() == 0) {
                    mDetailBinding.titleBar.followBtn.setImageResource(R.drawable.follow_has_icon);
                    action = "follow";
                }else {
                    mDetailBinding.titleBar.followBtn.setImageResource(R.drawable.follow_no_icon);
                    action = "unFollow";
                }
                actionHelper.followUser(context, dataInfo.getUserId(), action, followFansViewModel, new OperationCallback() {
                    @Override
                    public void success() {
                        if (action.equals("follow")) {
                            dataInfo.setIsFollow(1);
                        }else {
                            dataInfo.setIsFollow(0);
                        }
                        // Only posted when a list row opened this screen, so items opened from
                        // recommendations (position -1) skip it.
                        if (position != -1) {
                            UpdateListEvent updateListEvent = new UpdateListEvent();
                            updateListEvent.setPosition(position);
                            updateListEvent.setDataInfo(dataInfo);
                            EventBus.getDefault().post(updateListEvent);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        mDetailBinding.titleBar.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDetailBinding.titleBar.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share menu with both ViewModels. Its success callback shows a deleted
                // toast, posts a DeleteEvent with the post's content type for subscribers and
                // closes the screen; onComplete shows the delete-failed toast.
                actionHelper.showShareMenu(context,PictureDetailActivity.this,dataInfo,commonViewModel,detailViewModel,new OperationCallback() {
                    @Override
                    public void onComplete() {
                        Toast.makeText(context,"删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void success() {
                        Toast.makeText(context,"删除成功", Toast.LENGTH_SHORT).show();
                        DeleteEvent deleteEvent = new DeleteEvent();
                        deleteEvent.setContentType(dataInfo.getContentType());
                        EventBus.getDefault().post(deleteEvent);
                        finish();
                    }
                });
            }
        });

        mDetailBinding.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect state is flipped locally before the request. For example, an uncollected
                // post with 4 collects becomes collected with 5 and sends "favorite", and a second
                // tap goes back to 4 and sends "unFavorite". Collecting also opens the share
                // popup.
                final String action;
                if (dataInfo.getIsCollect() == 0) {
                    mDetailBinding.collectIcon.setSelected(true);
                    actionHelper.showSharePopup(context,getWindow(),dataInfo);
                    dataInfo.setIsCollect(1);
                    dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
                    action = "favorite";
                }else {
                    mDetailBinding.collectIcon.setSelected(false);
                    action = "unFavorite";
                    dataInfo.setIsCollect(0);
                    dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
                }
                mDetailBinding.collectNum.setText(String.valueOf(dataInfo.getCollectNum()));
                // The request sends the post id and classify id; on success only "favorite" shows
                // a toast, and the UpdateListEvent carries the already updated dataInfo.
                actionHelper.collectItem(context,dataInfo.getId(),dataInfo.getClassifyId(),action,collectViewModel, new OperationCallback() {
                    @Override
                    public void success() {
                        if (TextUtils.equals(action, "favorite")) {
                            ToastUtils.showToast(context,R.string.liek_success);
                        }
                        if (position != -1) {
                            UpdateListEvent updateListEvent = new UpdateListEvent();
                            updateListEvent.setPosition(position);
                            updateListEvent.setDataInfo(dataInfo);
                            EventBus.getDefault().post(updateListEvent);
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
        // Uses the same menu and the same delete callbacks as the more button.
        mDetailBinding.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHelper.showShareMenu(context,PictureDetailActivity.this,dataInfo,commonViewModel,detailViewModel,new OperationCallback() {
                    @Override
                    public void onComplete() {
                        Toast.makeText(context,"删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void success() {
                        Toast.makeText(context,"删除成功", Toast.LENGTH_SHORT).show();
                        DeleteEvent deleteEvent = new DeleteEvent();
                        deleteEvent.setContentType(dataInfo.getContentType());
                        EventBus.getDefault().post(deleteEvent);
                        finish();
                    }
                });
            }
        });
        // The comment bar and the comment button both open the same popup as the header's comment
        // input.
        mDetailBinding.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHelper.showCommentPopup(context,getWindow(),dataInfo,detailViewModel,mDetailBinding.getRoot(),getSupportFragmentManager());
            }
        });

        mDetailBinding.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHelper.showCommentPopup(context,getWindow(),dataInfo,detailViewModel,mDetailBinding.getRoot(),getSupportFragmentManager());
            }
        });
        mDetailBinding.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Asks for write storage permission with a rationale dialog first. A refusal, or a
                // partial grant reported to onGranted, only shows a toast.
                XXPermissions.with(context)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .interceptor(new PermissionRationaleDialog(getString(R.string.write_external_storage_description)))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(@NonNull List<String> permissionName, boolean isNeverAsk) {
                                ToastUtils.showToast(context,"需要您赋予权限才能保存图片");
                            }

                            @Override
                            public void onGranted(@NonNull List<String> allPermissionName, boolean isAllGranted) {
                                if (!isAllGranted) {
                                    ToastUtils.showToast(context,"需要您赋予权限才能保存图片");
                                    return;
                                }
                                // After permission is granted: a logged-out user goes to login and
                                // a non-VIP user to the VIP screen. Only a VIP with a non-empty
                                // download URL saves the image. The URL is read without a null
                                // check, so it must be present.
                                if (MyApplication.getInstance().userInfo != null) {
                                    if (MyApplication.getInstance().userInfo.getIsVip() == 1) {
                                        if (dataInfo != null && !dataInfo.getDownloadUrl().isEmpty()) {
                                            DownloadUtils.saveImage(PictureDetailActivity.this,dataInfo.getDownloadUrl());
                                        }else {
                                            ToastUtils.showToast(context,"获取图片信息失败，请稍后再试");
                                        }
                                    }else {
                                        Intent intent = VipActivity.newIntent(context, "3");
                                        startActivity(intent);
                                    }
                                }else {
                                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });

        // Wraps recommendedList; the empty view fills the width and wraps its content, so it sits
        // under the header when there are no recommendations.
        recommendedAdapter = new DetailRecommendedAdapter(
                context,
                recommendedList
        );
        View emptyView = View.inflate(context, R.layout.empty_content, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recommendedAdapter.setEmptyView(emptyView);
        recommendedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
                // Only taps on the item image open a new detail screen; -1 is passed as the
                // position, since no feed row belongs to a recommended item.
                if (view.getId() == R.id.item_img) {
                    DataInfo itemData = (DataInfo) quickAdapter.getItem(i);
                    Intent intent;
                    if (itemData != null) {
                        intent = new Intent(context, PictureDetailActivity.class);
                        intent.putExtra("dataInfo",itemData);
                        intent.putExtra("position",-1);
                        startActivity(intent);
                    }else {
                        ToastUtils.showToast(context,getResources().getString(R.string.data_error));
                    }
                }
            }
        });
        // The whole picture detail is the adapter header, so the post and its recommendations
        // scroll as one list; bindDataInfo fills this header later.
        recommendedAdapter.addHeaderView(headBinding.getRoot());
        // Reaching the end of the grid calls loadNextPage.
        recommendedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        },mDetailBinding.recyclerView);
        mDetailBinding.recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        mDetailBinding.recyclerView.setAdapter(recommendedAdapter);
    }

    /**
     * Advances page and sends the next request without observing it here. In this class, only the
     * observer in loadRecommended appends results, ends paging or steps page back.
     */
    private void loadNextPage() {
        page++;
        buildRequestParams();
        detailViewModel.loadRelatedRecommend(requestParams);
    }

    /**
     * For code 0 with data, the page is appended and the adapter notified. A full page, for
     * example 14 items, marks loading complete, while 9 items end load-more. A failure after page
     * 1 steps page back and reports loadMoreFail, so the next load-more asks for the same page
     * again; a failure on page 1 does nothing.
     */
    private void loadRecommended() {
        buildRequestParams();
        detailViewModel.getRelatedRecommend(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    if (listResponseObject.getData() != null) {
                        List<DataInfo> resultArrayList = listResponseObject.getData();
                        recommendedList.addAll(resultArrayList);
                        recommendedAdapter.notifyDataSetChanged();
                        //判断是否可加载更多
                        if (resultArrayList.size() == pageSize) {
                            recommendedAdapter.loadMoreComplete();
                        }else {
                            recommendedAdapter.loadMoreEnd();
                        }
                    }
                }else if (page > 1) {
                    page--;
                    recommendedAdapter.loadMoreFail();
                }
            }
        });
    }


    /**
     * Builds the intent that initData reads, so the "dataInfo" and "position" keys must match the
     * ones used there.
     */
    public static Intent getStartIntent(Context context, DataInfo dataInfo,int position) {
        Intent intent = new Intent(context, PictureDetailActivity.class);
        intent.putExtra("dataInfo",dataInfo);
        intent.putExtra("position",position);
        return intent;
    }

    /**
     * The timestamp is in seconds, for example 12_345_678 ms becomes 12_345. User fields are added
     * only when someone is logged in. The sign is computed over everything already put into the
     * map, so new parameters must go in before it.
     */
    private void buildDetailParams() {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId",dataInfo.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd",MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }


    /**
     * Same base fields as the detail request but with no user fields, plus page and pageSize; the
     * sign again comes last. dataInfo must be non-null, which relies on the intent extra.
     */
    private void buildRequestParams() {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId",dataInfo.getClassifyId());
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {

    }

    /**
     * Runs on the main thread because it opens a popup on this window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PositioningEvent(PositionEvent positionEvent) {
        // A PositionEvent opens the comment dialog; it is ignored when setupListeners has not run,
        // which happens when the network was unavailable at start.
        if (actionHelper == null) return;
        actionHelper.showCommentPopup(context,getWindow(),dataInfo,detailViewModel,mDetailBinding.getRoot(),getSupportFragmentManager());
    }

    /**
     * Both bindings are inflated, but only the main root becomes the content view; the head root
     * is attached later as the adapter header. Registering here is matched by unregistering in
     * onDestroy.
     */
    @Override
    protected void initLayout() {
        context = this;
        mDetailBinding = PictureDetailActivityBinding.inflate(getLayoutInflater());
        headBinding = DetailPictureHeadLayoutBinding.inflate(getLayoutInflater());
        setContentView(mDetailBinding.getRoot());
        EventBus.getDefault().register(this);
    }

    /**
     * The position extra defaults to -1 when absent. The ViewModels are scoped to this activity.
     * Without a network connection, no listener is set and nothing loads; the no-network layout is
     * shown, the loader is hidden and actionHelper stays null.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        dataInfo = (DataInfo) intent.getSerializableExtra("dataInfo");
        position = intent.getIntExtra("position",-1);
        detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);
        collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        mDetailBinding.titleBar.titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
        if (CommonUtils.isNetworkAvailable(context)) {
            setupListeners();
            loadDetail();
            loadRecommended();
        }else {
            ToastUtils.showToast(context,R.string.nonet_exception);
            mDetailBinding.noNet.noNetLayout.setVisibility(View.VISIBLE);
            mDetailBinding.loading.loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards results to UMShareAPI so share flows started from this screen receive their
     * outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // These are app-wide flags on MyApplication; they are reset before leaving so later back
        // presses behave normally. NEW_TASK with CLEAR_TOP brings MainActivity forward instead of
        // returning to whatever lies beneath.
        if (MyApplication.getInstance().mark.isFromWeb() || MyApplication.getInstance().mark.isFromNotice()) {
            MyApplication.getInstance().mark.setFromWeb(false);
            MyApplication.getInstance().mark.setFromNotice(false);
            Intent intent = new Intent();            //创建Intent
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Unregisters from EventBus and passes the post's image list to ListUtils.clear; dataInfo must
     * be non-null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListUtils.clear(dataInfo.getImages());
    }

    /**
     * From this point on, previews opened from this screen are started with isShowAd false.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isShowAd = false;
    }
}
