/*
 * Shows the detail screen for one content item and a paged grid of related items below it. An item
 * and its feed position arrive as intent extras. DetailViewModel then fetches the full item and
 * the recommendations, and both are shown in one RecyclerView whose header holds the item's
 * images, tags, ID, comment preview and comment box. Each request is built in the shared
 * requestParams map, which is cleared, refilled and signed right before its ViewModel call.
 * Follow, collect, share, comment and download actions go through CommentController or a
 * permission request. A successful follow or collect posts UpdateListEvent with the feed position
 * so the list that opened this screen can refresh its row.
 */
package com.example.wygxw.ui.detail;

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
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.DetailPortraitHeadLayoutBinding;
import com.example.wygxw.databinding.PortraitDetailActivityBinding;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.event.PositionEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.CommentListAdapter;
import com.example.wygxw.ui.adapter.DetailPortraitListAdapter;
import com.example.wygxw.ui.adapter.DetailRecommendedAdapter;
import com.example.wygxw.ui.common.PreviewImgListActivity;
import com.example.wygxw.ui.label.LabelPortraitActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.DownloadUtils;
import com.example.wygxw.utils.ListUtils;
import com.example.wygxw.utils.PermissionRationaleDialog;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.example.wygxw.utils.ToastUtils;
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

/**
 * Handles the title-bar and bottom-bar buttons through one onClick, which matches the clicked view
 * by identity; only views registered in setupViews reach it.
 */
public class PortraitDetailActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Holds this activity so the anonymous listeners below can use it as a Context.
   */
  private Context context;
  /**
   * Starts as the intent extra. It is replaced by the server copy in loadDetail and by a matching
   * UpdateListEvent, and it is changed in place when follow or collect succeeds or is toggled.
   */
  private DataInfo dataInfo;
  private PortraitDetailActivityBinding binding;
  private DetailPortraitHeadLayoutBinding headBinding;
  private DetailViewModel detailViewModel;
  private CollectViewModel collectViewModel;
  private CommonViewModel commonViewModel;
  private FollowFansViewModel followFansViewModel;
  /**
   * Backing list handed to recommendedAdapter, which grows it page by page through addData.
   */
  private List<DataInfo> recommendList;
  private DetailRecommendedAdapter recommendedAdapter;
  /**
   * Column choice for the image grid: false gives two columns, true gives four. It is passed to
   * each new image adapter.
   */
  private boolean fourColumnMode;
  /**
   * Sort choice passed to each new image adapter; false until the descending tab is tapped.
   */
  private boolean sortDesc;
  /**
   * One-based page of recommendations. It is raised before each load-more request and lowered
   * again when that request fails.
   */
  private int page = 1;
  private final int pageSize = 14;
  /**
   * Shared by both request builders; each clears it first, so only the request built last is held
   * here.
   */
  private Map<String, Object> requestParams = new HashMap();
  /**
   * Row index in the list that opened this screen. -1 means no list row, and then no
   * UpdateListEvent is posted.
   */
  private int dataPosition;
  /**
   * Created in setupViews, so it stays null when initData takes the offline branch.
   */
  private CommentController morePopup;

  /**
   * The extra keys here must match the ones initData reads: "dataInfo" and "position".
   */
  public static Intent createIntent(Context context, DataInfo dataInfo, int position)
  {
    Intent intent = new Intent(context, PortraitDetailActivity.class);
    intent.putExtra("dataInfo", dataInfo);
    intent.putExtra("position", position);
    return intent;
  }

  /**
   * Passed to image previews as "isShowAd". It is true until the first onStop and is never set
   * back to true.
   */
  boolean showAd = true;

  @Override
  protected void initLayout()
  {
    this.context = this;
    this.binding = PortraitDetailActivityBinding.inflate(getLayoutInflater());
    // The header is inflated separately and is not the content view; setupViews attaches its root
    // as the recommended adapter's header.
    this.headBinding = DetailPortraitHeadLayoutBinding.inflate(getLayoutInflater());
    setContentView(this.binding.getRoot());
    // Registers for PositionEvent and UpdateListEvent; onDestroy unregisters, and the two calls
    // must stay paired.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void initData()
  {
    this.recommendList = new ArrayList();
    // Null when the extra is missing, which sends initData to the offline branch.
    this.dataInfo = ((DataInfo)getIntent().getSerializableExtra("dataInfo"));
    // Defaults to -1 when the caller gave no position.
    this.dataPosition = getIntent().getIntExtra("position", -1);
    this.detailViewModel = new ViewModelProvider(this).get(DetailViewModel.class);
    this.collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
    this.commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
    this.followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
    this.binding.titleLayout.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
    // setupViews must run before loadDetail. bindDetail uses morePopup, and the header is only
    // visible once setupViews adds it to the adapter.
    if ((CommonUtils.isNetworkAvailable(this)) && (this.dataInfo != null))
    {
      setupViews();
      loadDetail();
      loadRecommended();
    } else {
      // Covers both no network and a missing item. None of the views or popups are set up, so most
      // buttons have no listener.
      ToastUtils.showToast(this, R.string.nonet_exception);
      this.binding.noNetLayout.container.setVisibility(View.VISIBLE);
      this.binding.loadingLayout.container.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the detail request. It clears the map, adds the Unix time in seconds (1700000000500 ms
   * becomes 1700000000), the app fields and the item and class IDs. The login fields go in only
   * when a user is signed in.
   */
  private void fillDetailParams()
  {
    this.requestParams.clear();
    this.requestParams.put("ts", System.currentTimeMillis() / 1000L);
    this.requestParams.put("appId", "7");
    this.requestParams.put("appVersion", MyApplication.versionName);
    this.requestParams.put("id", this.dataInfo.getId());
    this.requestParams.put("classId", this.dataInfo.getClassifyId());
    if (MyApplication.getInstance().userInfo != null) {
      this.requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
      this.requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
      this.requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
    }
    // The sign is computed last, over every key added before it, so it never covers itself; any
    // key added after this line would be sent unsigned.
    this.requestParams.put("sign", SignUtils.getInstance().getSign(this.requestParams));
  }

  /**
   * Builds the recommendation request with the current page and pageSize. It has no login fields
   * and is signed last, like fillDetailParams.
   */
  private void fillRecommendParams()
  {
    this.requestParams.clear();
    this.requestParams.put("ts", System.currentTimeMillis() / 1000L);
    this.requestParams.put("appId", "7");
    this.requestParams.put("appVersion", MyApplication.versionName);
    this.requestParams.put("id", this.dataInfo.getId());
    this.requestParams.put("classId", this.dataInfo.getClassifyId());
    this.requestParams.put("page", this.page);
    this.requestParams.put("pageSize", this.pageSize);
    this.requestParams.put("sign", SignUtils.getInstance().getSign(this.requestParams));
  }

  /**
   * Fills the header and title bar from a detail response and attaches the header listeners. It
   * runs each time a code-0 response arrives and returns at once for a null item.
   */
  private void bindDetail(final DataInfo dataInfo)
  {
    if (dataInfo == null) {
      return;
    }

    // Marks the two-column and ascending tabs as the selected ones.
    this.headBinding.twoColumnTab.setSelected(true);
    this.headBinding.sortAscTab.setSelected(true);
    this.headBinding.twoColumnTab.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // An already selected tab returns early, so tapping it again does not rebuild the image
        // adapter.
        if (PortraitDetailActivity.this.headBinding.twoColumnTab.isSelected()) {
          return;
        }
        PortraitDetailActivity.this.headBinding.twoColumnTab.setSelected(true);
        PortraitDetailActivity.this.headBinding.fourColumnTab.setSelected(false);
        PortraitDetailActivity.this.fourColumnMode = false;
        // A new two-column manager, after which setupImageList builds a fresh adapter with the
        // updated flag.
        PortraitDetailActivity.this.headBinding.imageList.setLayoutManager(new GridLayoutManager(PortraitDetailActivity.this, 2));
        PortraitDetailActivity.this.setupImageList();
      }
    });
    this.headBinding.fourColumnTab.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (PortraitDetailActivity.this.headBinding.fourColumnTab.isSelected()) {
          return;
        }
        PortraitDetailActivity.this.headBinding.twoColumnTab.setSelected(false);
        PortraitDetailActivity.this.headBinding.fourColumnTab.setSelected(true);
        PortraitDetailActivity.this.fourColumnMode = true;
        PortraitDetailActivity.this.headBinding.imageList.setLayoutManager(new GridLayoutManager(PortraitDetailActivity.this, 4));
        PortraitDetailActivity.this.setupImageList();
      }
    });
    this.headBinding.sortAscTab.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (PortraitDetailActivity.this.headBinding.sortAscTab.isSelected()) {
          return;
        }
        PortraitDetailActivity.this.headBinding.sortAscTab.setSelected(true);
        PortraitDetailActivity.this.headBinding.sortDescTab.setSelected(false);
        // Only the flag changes here; setupImageList hands it to a new adapter, and the layout
        // manager stays as it is.
        PortraitDetailActivity.this.sortDesc = false;
        PortraitDetailActivity.this.setupImageList();
      }
    });
    this.headBinding.sortDescTab.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Sets descending order and rebuilds the image adapter on every tap.
        PortraitDetailActivity.this.headBinding.sortAscTab.setSelected(false);
        PortraitDetailActivity.this.headBinding.sortDescTab.setSelected(true);
        PortraitDetailActivity.this.sortDesc = true;
        PortraitDetailActivity.this.setupImageList();
      }
    });

    // Spaces grid cells 6dp apart, converted to pixels for the device density.
    RecycleGridItemDecoration.RecycleGridItemDecorationBuilder builder = new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(this.context);
    builder.setColor(R.color.white);
    builder.setSecondaryColorRes(R.color.white);
    builder.setSpace(CommonUtils.dp2px(this.context, 6.0F));
    this.headBinding.imageList.addItemDecoration(builder.build());
    // With no images the grid gets no layout manager or adapter.
    if ((dataInfo.getImages() != null) && (dataInfo.getImages().size() > 0)) {
      // Several images use two or four columns according to fourColumnMode. A single image gets a
      // one-column grid sized to its content.
      if (dataInfo.getImages().size() > 1) {
        if (this.fourColumnMode)
          this.headBinding.imageList.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(this.context, 4));
        else
          this.headBinding.imageList.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(this.context, 2));
      } else {
        // These new params replace the layout file's params, so any constraints and margins from
        // the layout are dropped in favour of zero margins.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        this.headBinding.imageList.setLayoutParams(params);
        this.headBinding.imageList.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(this.context, 1));
      }
      // Built after the layout manager is set, so the new adapter lays out with the chosen column
      // count.
      setupImageList();
    }

    if (dataInfo.getTitle() != null) {
      this.headBinding.titleText.setText(dataInfo.getTitle());
    }
    if (dataInfo.getLabelList() != null) {
      // Tags are shown by CommentController in labelLayout. Tapping one opens
      // LabelPortraitActivity with the fixed string and the value 1 given here.
      this.morePopup.showLabels(this.context, dataInfo.getLabelList(), this.headBinding.labelLayout, LabelPortraitActivity.class, "\u5934\u50cf", 1);
    }
    if (dataInfo.getClassifyName() != null) {
      this.headBinding.classifyName.setText(dataInfo.getClassifyName());
      this.headBinding.classifyName.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view) {
          // Opens the category screen with the item's class ID, the value 0 and the category name.
          Intent intent = LabelPortraitActivity.newIntent(PortraitDetailActivity.this.context, dataInfo.getClassifyId(), 0, dataInfo
            .getClassifyName());
          PortraitDetailActivity.this.startActivity(intent);
        }
      });
    }
    // Built by string concatenation, so it holds the ID's text form; for example, 1024 becomes
    // "1024".
    final String idText = new String(dataInfo.getId() + "");
    if ((idText != null) && (!idText.isEmpty())) {
      // Joins the ID prefix, the ID and the long-press hint with no separators.
      this.headBinding.contentId.setText(String.format("%s%s%s", new Object[] { getResources().getString(R.string.content_id), idText, 
        getResources().getString(R.string.long_press_copy) }));
      this.headBinding.contentId.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View v) {
          // Copies the ID text to the clipboard as plain text. Returning false reports the long
          // click as not consumed.
          ClipboardManager myClipboard = (ClipboardManager)PortraitDetailActivity.this.context.getSystemService("clipboard");
          ClipData myClip = ClipData.newPlainText("Label", idText);
          myClipboard.setPrimaryClip(myClip);
          ToastUtils.showToast(PortraitDetailActivity.this.context, R.string.yet_copy);
          return false;
        }
      });
    }

    // Replaces each "%s" in the resource with the comment count; a template "%s comments" with 12
    // gives "12 comments".
    this.headBinding.commentCountText.setText(getResources().getText(R.string.comment_count).toString()
      .replace("%s", String.valueOf(dataInfo.getCommentNum())));

    // The current user's avatar is set only when someone is signed in.
    if (MyApplication.getInstance().userInfo != null) {
      this.headBinding.myAvatar.setImageURI(MyApplication.getInstance().userInfo.getPortrait());
    }
    this.headBinding.commentInput.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        PortraitDetailActivity.this.morePopup.showCommentPopup(PortraitDetailActivity.this.context, PortraitDetailActivity.this
          .getWindow(), dataInfo, PortraitDetailActivity.this.detailViewModel, PortraitDetailActivity.this.binding
          .getRoot(), PortraitDetailActivity.this.getSupportFragmentManager());
      }
    });
    // Tapping the comment input or any previewed comment opens the same comment popup for the
    // whole item.
    BaseQuickAdapter<Comment, BaseViewHolder> adapter = new CommentListAdapter(this.context, R.layout.comment_list);
    this.headBinding.commentList.setLayoutManager(new LinearLayoutManager(this.context));
    this.headBinding.commentList.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PortraitDetailActivity.this.morePopup.showCommentPopup(PortraitDetailActivity.this.context, PortraitDetailActivity.this
          .getWindow(), dataInfo, PortraitDetailActivity.this.detailViewModel, PortraitDetailActivity.this.binding
          .getRoot(), PortraitDetailActivity.this.getSupportFragmentManager());
      }
    });
    // Shows at most three comments; five comments show the first three through a subList view.
    // getCommentList is assumed non-null here.
    adapter.setNewData(dataInfo.getCommentList().size() > 3 ? dataInfo.getCommentList().subList(0, 3) : dataInfo.getCommentList());

    if (dataInfo.getPortrait() != null) {
      this.binding.titleLayout.userAvatar.setImageURI(Uri.parse(dataInfo.getPortrait()));
    }
    if (dataInfo.getUserName() != null) {
      this.binding.titleLayout.userName.setText(dataInfo.getUserName());
    }
    // The release time is in seconds; multiplying by 1000L turns it into milliseconds in long
    // arithmetic before the relative-time text is made.
    this.binding.titleLayout.releaseTime.setText(TimeAgoFormatter.formatTimeAgo(new Date(dataInfo.getReleaseTime() * 1000L)));
    if (dataInfo.getIsVip() == 0)
      this.binding.titleLayout.vipBadge.setVisibility(View.GONE);
    else {
      this.binding.titleLayout.vipBadge.setVisibility(View.VISIBLE);
    }

    // Follow states: 1 and 2 pick the two followed icons, and any other value shows the
    // not-followed icon.
    switch (dataInfo.getIsFollow())
    {
    case 1:
      this.binding.titleLayout.followButton.setImageResource(R.drawable.follow_has_icon);
      break;
    case 2:
      this.binding.titleLayout.followButton.setImageResource(R.drawable.follow_each_icon);
      break;
    default:
      this.binding.titleLayout.followButton.setImageResource(R.drawable.follow_no_icon);
    }

    // Both bottom counters are hidden when zero and show the raw number otherwise.
    if (dataInfo.getCollectNum() != 0) {
      this.binding.collectCount.setVisibility(View.VISIBLE);
      this.binding.collectCount.setText(String.valueOf(dataInfo.getCollectNum()));
    } else {
      this.binding.collectCount.setVisibility(View.GONE);
    }
    if (dataInfo.getCommentNum() != 0) {
      this.binding.commentCount.setVisibility(View.VISIBLE);
      this.binding.commentCount.setText(String.valueOf(dataInfo.getCommentNum()));
    } else {
      this.binding.commentCount.setVisibility(View.GONE);
    }
    this.binding.collectIcon.setSelected(dataInfo.getIsCollect() == 1);
  }

  /**
   * Shows the loading layer and requests the detail. The layer is hidden on any response. Code 0
   * replaces dataInfo and rebinds the header; any other code shows the server's message.
   */
  private void loadDetail()
  {
    this.binding.loadingLayout.container.setVisibility(View.VISIBLE);
    fillDetailParams();
    this.detailViewModel
      .getDetailInfo(this.requestParams).observe(this, new Observer<ResponseObject<DataInfo>>()
      {
        @Override
        public void onChanged(@Nullable ResponseObject<DataInfo> responseObject) {
          PortraitDetailActivity.this.binding.loadingLayout.container.setVisibility(View.GONE);
          if (responseObject.getCode() == 0) {
            PortraitDetailActivity.this.dataInfo = responseObject.getData();
            PortraitDetailActivity.this.bindDetail(PortraitDetailActivity.this.dataInfo);
          } else {
            Toast.makeText(PortraitDetailActivity.this.context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
          }
        }
      });
  }

  /**
   * Creates a new image adapter on every call, carrying the single-image, column and sort flags. A
   * tap opens the preview screen with the whole item, the tapped index, the feed position and
   * showAd.
   */
  private void setupImageList() {
    if (this.dataInfo.getImages() == null) {
      return;
    }
    // The single-image flag is true only when there is exactly one image, the same case in which
    // bindDetail chose one column.
    BaseQuickAdapter<String, BaseViewHolder> adapter = new DetailPortraitListAdapter(this.context, this.dataInfo.getImages().size() == 1, this.fourColumnMode, this.sortDesc);

    this.headBinding.imageList.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(PortraitDetailActivity.this.context, PreviewImgListActivity.class);

        intent.putExtra("dataInfo", PortraitDetailActivity.this.dataInfo);
        intent.putExtra("position", position);
        intent.putExtra("data_position", PortraitDetailActivity.this.dataPosition);
        intent.putExtra("isShowAd", PortraitDetailActivity.this.showAd);
        PortraitDetailActivity.this.startActivity(intent);
      }
    });
    adapter.setNewData(this.dataInfo.getImages());
  }

  /**
   * Makes the title bar's author widgets visible and routes the buttons to onClick. It then builds
   * the recommendations adapter with the detail header, an empty view and load-more paging.
   */
  private void setupViews() {
    this.morePopup = new CommentController();
    this.binding.titleLayout.userAvatar.setVisibility(View.VISIBLE);
    this.binding.titleLayout.userName.setVisibility(View.VISIBLE);
    this.binding.titleLayout.releaseTime.setVisibility(View.VISIBLE);
    this.binding.titleLayout.followButton.setVisibility(View.VISIBLE);
    this.binding.titleLayout.moreButton.setVisibility(View.VISIBLE);
    this.binding.titleLayout.moreButton.setImageResource(R.drawable.black_more_logo);
    this.binding.titleLayout.backButton.setImageResource(R.drawable.black_back_img);
    this.binding.titleLayout.userAvatar.setOnClickListener(this);
    this.binding.titleLayout.followButton.setOnClickListener(this);
    this.binding.titleLayout.backButton.setOnClickListener(this);
    this.binding.titleLayout.moreButton.setOnClickListener(this);
    this.binding.collectLayout.setOnClickListener(this);
    this.binding.shareButton.setOnClickListener(this);
    this.binding.commentButton.setOnClickListener(this);
    this.binding.commentInputButton.setOnClickListener(this);
    this.binding.downloadButton.setOnClickListener(this);
    // Only taps on a child view with id item_img are handled; other child clicks fall through the
    // switch.
    this.recommendedAdapter = new DetailRecommendedAdapter(this.context, this.recommendList);
    this.recommendedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
    {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
        case R.id.item_img:
          DataInfo dataInfo = (DataInfo)adapter.getItem(position);
          if (dataInfo != null) {
            // Opens a new instance of this same screen with position -1, since no feed row belongs
            // to a recommended item.
            Intent intent = new Intent(PortraitDetailActivity.this.context, PortraitDetailActivity.class);
            intent.putExtra("dataInfo", dataInfo);
            intent.putExtra("position", -1);
            PortraitDetailActivity.this.startActivity(intent);
          } else {
            ToastUtils.showToast(PortraitDetailActivity.this.context, PortraitDetailActivity.this.getResources().getString(R.string.data_error));
          }
        }
      }
    });
    // Putting the header inside the adapter makes the detail and the recommendations scroll
    // together in one list.
    this.recommendedAdapter.addHeaderView(this.headBinding.getRoot());
    // The empty view is sized to the list's width and to its own content height.
    View view = View.inflate(this.context, R.layout.empty_content, null);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.recommendedAdapter.setEmptyView(view);
    // The adapter asks for more when the list scrolls to its end; loadNextPage then requests the
    // following page.
    this.recommendedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
    {
      @Override
      public void onLoadMoreRequested() {
        PortraitDetailActivity.this.loadNextPage();
      }
    }
    , this.binding.recyclerView);
    // Recommendations are always shown two per row, whatever column mode the images use.
    this.binding.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
    this.binding.recyclerView.setAdapter(this.recommendedAdapter );
  }

  /**
   * Raises page before building the parameters, so the request carries the new number; page 1
   * leads to a request for page 2. This method registers no observer. The only response handling
   * in this class is the observer set up in loadRecommended.
   */
  private void loadNextPage() {
    this.page += 1;
    fillRecommendParams();
    this.detailViewModel
      .loadRelatedRecommend(this.requestParams);
  }

  /**
   * Requests the first page and registers the observer that handles each recommendation response,
   * including later pages.
   */
  private void loadRecommended()
  {
    fillRecommendParams();
    this.detailViewModel
      .getRelatedRecommend(this.requestParams)
      .observe(this, new Observer<ResponseObject<List<DataInfo>>>()
    {
      @Override
      public void onChanged(ResponseObject<List<DataInfo>> responseObject) {
        // A successful non-null page is appended. 14 or 15 items keep paging open, while fewer,
        // say 9, end paging. A success with null data changes nothing.
        if ((responseObject.getCode() == 0) && (responseObject.getData() != null)) {
          List<DataInfo> dataInfos = responseObject.getData();
          PortraitDetailActivity.this.recommendedAdapter.addData(dataInfos);
          // a full page means more items may follow
          if ((dataInfos.size() == PortraitDetailActivity.this.pageSize) || (dataInfos.size() == 15))
            PortraitDetailActivity.this.recommendedAdapter.loadMoreComplete();
          else
            PortraitDetailActivity.this.recommendedAdapter.loadMoreEnd();
        } else if ((responseObject.getCode() != 0) && (PortraitDetailActivity.this.page > 1)) {
          // A failed later page undoes the increment: a failure at page 3 sets page back to 2, so
          // the next load-more asks for page 3 again. A failure on page 1 changes nothing.
          PortraitDetailActivity.this.page -= 1;
          PortraitDetailActivity.this.recommendedAdapter.loadMoreFail();
        }
      }
    });
  }

  /**
   * Screens reached from a web link or a notice return to MainActivity rather than the previous
   * screen.
   */
  @Override
  public void onBackPressed()
  {
    // The flags are cleared before MainActivity starts, so later back presses behave normally.
    // NEW_TASK with CLEAR_TOP brings MainActivity to the top and removes activities above it.
    if ((!MyApplication.getInstance().mark.isFromWeb()) && (!MyApplication.getInstance().mark.isFromNotice()))
      super.onBackPressed();
    else {
      MyApplication.getInstance().mark.setFromWeb(false);
      MyApplication.getInstance().mark.setFromNotice(false);
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClass(this, MainActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    if (v == this.binding.titleLayout.userAvatar) {
      Intent intent = new Intent(this.context, UserPageActivity.class);
      intent.putExtra("userId", this.dataInfo.getUserId());
      startActivity(intent);
    } else if (v == this.binding.titleLayout.followButton)
    {
      // The icon changes at once, but isFollow changes only when the request succeeds. State 0
      // sends "follow"; 1 or 2 sends "unFollow".
      final String action;
      if (this.dataInfo.getIsFollow() == 0) {
        this.binding.titleLayout.followButton.setImageResource(R.drawable.follow_has_icon);
        action = "follow";
      } else {
        this.binding.titleLayout.followButton.setImageResource(R.drawable.follow_no_icon);
        action = "unFollow";
      }
      this.morePopup.followUser(this.context, this.dataInfo.getUserId(), action, this.followFansViewModel, new OperationCallback()
      {
        @Override
        public void success() {
          if (action.equals("follow"))
            PortraitDetailActivity.this.dataInfo.setIsFollow(1);
          else
            PortraitDetailActivity.this.dataInfo.setIsFollow(0);
          // Only screens opened from a list row post the updated item back with that row index.
          if (PortraitDetailActivity.this.dataPosition != -1) {
            UpdateListEvent updateEvent = new UpdateListEvent();
            updateEvent.setPosition(PortraitDetailActivity.this.dataPosition);
            updateEvent.setDataInfo(PortraitDetailActivity.this.dataInfo);
            EventBus.getDefault().post(updateEvent);
          }
        }

        @Override
        public void onComplete() {
        }
      });
    } else if (v == this.binding.titleLayout.backButton) {
      finish();
    } else if (v == this.binding.titleLayout.moreButton) {
      // The more button and the share button open the same menu. Its success callback shows a
      // fixed message, posts DeleteEvent with the item's content type and closes this screen.
      // onComplete shows the other fixed message.
      this.morePopup.showShareMenu(this.context, this, this.dataInfo, this.commonViewModel, this.detailViewModel, new OperationCallback()
      {
        @Override
        public void success() {
          Toast.makeText(PortraitDetailActivity.this.context, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
          DeleteEvent deleteEvent = new DeleteEvent();
          deleteEvent.setContentType(PortraitDetailActivity.this.dataInfo.getContentType());
          EventBus.getDefault().post(deleteEvent);
          PortraitDetailActivity.this.finish();
        }

        @Override
        public void onComplete() {
          Toast.makeText(PortraitDetailActivity.this.context, "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
      });
    } else if (v == this.binding.collectLayout)
    {
      // The local state changes before the request: collecting raises the count (5 becomes 6) and
      // also opens the share popup, and uncollecting lowers it.
      final String action;
      if (this.dataInfo.getIsCollect() == 0) {
        this.binding.collectIcon.setSelected(true);
        this.morePopup.showSharePopup(this.context, getWindow(), this.dataInfo);
        this.dataInfo.setIsCollect(1);
        this.dataInfo.setCollectNum(this.dataInfo.getCollectNum() + 1);
        action = "favorite";
      } else {
        this.binding.collectIcon.setSelected(false);
        this.dataInfo.setIsCollect(0);
        this.dataInfo.setCollectNum(this.dataInfo.getCollectNum() - 1);
        action = "unFavorite";
      }
      // Only the text is updated here; the counter's visibility stays as bindDetail set it.
      this.binding.collectCount.setText(String.valueOf(this.dataInfo.getCollectNum()));
      this.morePopup.collectItem(this.context, this.dataInfo.getId(), 
        this.dataInfo.getClassifyId(), action, this.collectViewModel, new OperationCallback()
      {
        @Override
        public void success() {
          // A toast appears only for a successful "favorite"; an unfavorite succeeds without one.
          if (TextUtils.equals(action, "favorite")) {
            ToastUtils.showToast(PortraitDetailActivity.this.context, R.string.liek_success);
          }

          // Posts the changed item to the opening list row only when a position was given.
          if (PortraitDetailActivity.this.dataPosition != -1) {
            UpdateListEvent updateEvent = new UpdateListEvent();
            updateEvent.setPosition(PortraitDetailActivity.this.dataPosition);
            updateEvent.setDataInfo(PortraitDetailActivity.this.dataInfo);
            EventBus.getDefault().post(updateEvent);
          }
        }

        @Override
        public void onComplete() {
        }
      });
    } else if (v == this.binding.shareButton) {
      // Repeats the moreButton menu and callbacks unchanged.
      this.morePopup.showShareMenu(this.context, this, this.dataInfo, this.commonViewModel, this.detailViewModel, new OperationCallback()
      {
        @Override
        public void success() {
          Toast.makeText(PortraitDetailActivity.this.context, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
          DeleteEvent deleteEvent = new DeleteEvent();
          deleteEvent.setContentType(PortraitDetailActivity.this.dataInfo.getContentType());
          EventBus.getDefault().post(deleteEvent);
          PortraitDetailActivity.this.finish();
        }

        @Override
        public void onComplete() {
          Toast.makeText(PortraitDetailActivity.this.context, "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
      });
    } else if (v == this.binding.commentButton) {
      // The comment button and the comment input button open the same comment popup.
      this.morePopup.showCommentPopup(this.context, getWindow(), this.dataInfo, this.detailViewModel, this.binding
        .getRoot(), getSupportFragmentManager());
    } else if (v == this.binding.commentInputButton) {
      this.morePopup.showCommentPopup(this.context, getWindow(), this.dataInfo, this.detailViewModel, this.binding
        .getRoot(), getSupportFragmentManager());
    } else if (v == this.binding.downloadButton)
      XXPermissions.with(this.context)
        .permission(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" })
        .interceptor(new PermissionRationaleDialog(getString(R.string.write_external_storage_description)))
        .request(new OnPermissionCallback()
      {
        @Override
        public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
          // Denial, including a permanent denial, shows the same fixed toast.
          ToastUtils.showToast(PortraitDetailActivity.this.context, "\u9700\u8981\u60a8\u8d4b\u4e88\u6743\u9650\u624d\u80fd\u4fdd\u5b58\u56fe\u7247");
        }

        @Override
        public void onGranted(@NonNull List<String> permissions, boolean all) {
          // When the permission is granted, a user who is not signed in is sent to login. A
          // signed-in user who is not VIP is sent to VipActivity with "3", and a VIP user saves
          // the item's download URL. A partial grant shows the denial toast.
          if (!all) {
            ToastUtils.showToast(PortraitDetailActivity.this.context, "\u9700\u8981\u60a8\u8d4b\u4e88\u6743\u9650\u624d\u80fd\u4fdd\u5b58\u56fe\u7247");
          } else if (MyApplication.getInstance().userInfo != null) {
            if (MyApplication.getInstance().userInfo.getIsVip() == 1)
            {
              if (PortraitDetailActivity.this.dataInfo != null)
                DownloadUtils.saveImage(PortraitDetailActivity.this, PortraitDetailActivity.this.dataInfo.getDownloadUrl());
              else
                ToastUtils.showToast(PortraitDetailActivity.this.context, "\u83b7\u53d6\u56fe\u7247\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }
            else {
              Intent intent = VipActivity.newIntent(PortraitDetailActivity.this.context, "3");
              PortraitDetailActivity.this.startActivity(intent);
            }
          } else {
            Intent intent = new Intent(PortraitDetailActivity.this.context, UmAkeyLoginActivity.class);
            PortraitDetailActivity.this.startActivity(intent);
          }
        }
      });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes activity results on to the share SDK so it can complete share flows started from the
    // share menus.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Subscribe(threadMode=ThreadMode.MAIN)
  public void PositioningEvent(PositionEvent event)
  {
    // A position event opens the comment popup for the current item; it is ignored when
    // setupViews has not run (no network or no item at start).
    if (this.morePopup == null) return;
    this.morePopup.showCommentPopup(this.context, getWindow(), this.dataInfo, this.detailViewModel, this.binding
      .getRoot(), getSupportFragmentManager());
  }

  @Override
  protected void onDestroy()
  {
    // Unregisters here, paired with the register call in initLayout, so events stop arriving once
    // the screen is destroyed.
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (this.dataInfo != null) {
      // Clears the current item's image and recommend lists when the screen closes; a null
      // dataInfo skips this.
      ListUtils.clear(this.dataInfo.getImages());
      ListUtils.clear(this.dataInfo.getRecommendList());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateListEvent(UpdateListEvent event) {
    // Takes the posted object as the new dataInfo when it is the same item, including events this
    // screen posts itself. A null payload or another item's event is ignored.
    DataInfo updated = event.getDataInfo();
    if ((updated == null) || (this.dataInfo == null)
      || (updated.getId() != this.dataInfo.getId())) {
      return;
    }
    this.dataInfo = updated;
    // Only the collect icon and count are refreshed; the follow icon keeps its current image.
    this.binding.collectIcon.setSelected(this.dataInfo.getIsCollect() == 1);
    this.binding.collectCount.setText(String.valueOf(this.dataInfo.getCollectNum()));
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Once the screen has been stopped, later previews are opened with isShowAd false, even after
    // the user returns.
    this.showAd = false;
  }
}
