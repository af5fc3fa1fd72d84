/*
 * Shows a paged list of text posts for one label, with pull-to-refresh, load-more and a feed ad
 * placed at the head of every page after the first. On the first resume with a network, onResume
 * reads labelId, builds the views in setupViews and then calls loadFirstPage, which registers the
 * observer that turns server results into list rows. Refresh and load-more change page, rebuild
 * the one shared requestParams map and call loadData; the observer registered in loadFirstPage is
 * written to handle results for any page. For later pages, appendItems waits for both the data
 * result and the ad callback before it merges them into items, the list the adapter displays.
 * Follow, favorite and share taps change the row at once and send a signed request whose reply is
 * ignored. EventBus events are received only between onResume and onPause.
 */
package com.example.wygxw.ui.home.signature.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomeTxtLabelBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.signature.HomeTxtViewModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//标签下面的签名
public class HomeTxtLabelFragment extends BaseFragment1 {
    FragmentHomeTxtLabelBinding binding;
    private Context context;
    private int labelId;
    /**
     * Page number that is sent with the next list request; it starts at 1 and is raised before
     * each load-more request.
     */
    private int page = 1;
    /**
     * Expected rows per page; a result with exactly this many rows means more pages may follow.
     */
    private int pageSize = 7;

    /**
     * Backing list of the adapter, handed to it by setNewData, so changes here show on the next
     * notify.
     */
    private List<DataInfo> items = new ArrayList<>();
    private TxtTypeListAdapter adapter;
    /**
     * One map shared by every request builder; each builder clears it first, so only one request's
     * parameters exist at a time.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private LabelViewModel labelViewModel;
    HomeTxtViewModel homeTxtViewModel;

    ExpressFeedAdManager feedAdManager;//广告管理类
    /**
     * Counts the arrivals appendItems has seen for the current page: the data result and, on later
     * pages, the ad callback.
     */
    int pendingLoads;
    /**
     * Rows from the latest successful list result, kept until appendItems merges them; null after
     * a failed load-more.
     */
    List<DataInfo> fetchedItems;
    /**
     * Latest ad delivered by feedAdManager; it is not reset after use.
     */
    TTFeedAd feedAd;


    /**
     * Stays true until a resume finds a network and builds the views.
     */
    private boolean firstResume = true;



    /**
     * 关注/取关
     */
    private void toggleFollow(TxtTypeListAdapter articleAdapter, int position) {
        requestParams.clear();
        DataInfo dataInfo = articleAdapter.getItem(position);
        // The row is updated before the request is sent, so the button flips at once; the empty
        // observer means a failed request leaves the row in its new state.
        if (dataInfo.getIsFollow() == 1) {
            requestParams.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            requestParams.put("action", "follow");
            dataInfo.setIsFollow(1);
        }
        articleAdapter.notifyItemChanged(position);
        requestParams.put("toUid", dataInfo.getUserId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The sign is computed after every other key is in the map, so it covers all of them but
        // not itself.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        homeTxtViewModel.loadFollow(requestParams).observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
            }
        });
    }

    /**
     * 收藏/未收藏
     */
    private void toggleCollect(TxtTypeListAdapter imageAdapter, int position) {
        requestParams.clear();
        DataInfo dataInfo = imageAdapter.getItem(position);
        if (dataInfo.getIsCollect() == 1) {
            requestParams.put("action", "unFavorite");
            // The favorite count moves with the flag: favoriting a post with 10 favorites shows
            // 11, and unfavoriting it shows 9.
            dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
            dataInfo.setIsCollect(0);
        } else {
            requestParams.put("action", "favorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
            dataInfo.setIsCollect(1);
        }
        imageAdapter.notifyItemChanged(position);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        homeTxtViewModel.loadCollection(requestParams).observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
            }
        });
    }


    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        fillRequestParams();
        // Must run after setupViews, because the observer uses adapter and
        // binding.swipeRefreshLayout.
        labelViewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> result) {
                // Any result, success or failure, ends a pull-to-refresh spinner.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                if (result.getCode() == 0) {
                    fetchedItems = result.getData();
                    appendItems();
                } else {
                    // A failed load-more sets page back, so the next attempt asks for the same
                    // page, e.g. a failure on page 3 leaves page at 2. Calling appendItems with
                    // null rows still counts this response toward the pair it waits for, and
                    // nothing is merged.
                    if (page > 1) {
                        page -= 1;
                        fetchedItems = null;
                        appendItems();
                        adapter.loadMoreFail();
                    }
                    // The server message is shown for a failure on any page, including the first.
                    ToastUtils.showToast(context, result.getMessage());
                }
            }
        });
    }

    private void setupViews() {
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.theme_color,
                R.color.theme_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // A refresh always starts over at page 1, and appendItems then replaces the
                    // whole list.
                    page = 1;
                    fillRequestParams();
                    labelViewModel.loadData(requestParams);
                } else {
                    // With no network the spinner is stopped here, because no result will arrive
                    // to stop it.
                    if (binding.swipeRefreshLayout.isRefreshing()) {
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }
        });

        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        // The adapter starts with no data, and setNewData later gives it items as its list.
        adapter = new TxtTypeListAdapter(context, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // The page is raised before fillRequestParams so the request carries the new
                    // number. The ad is requested in the same step, so appendItems can wait for
                    // both replies.
                    page += 1;
                    fillRequestParams();
                    feedAdManager.loadAd();
                    labelViewModel.loadData(requestParams);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }

        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                // The tap is ignored when no row exists at the position.
                if (dataInfo == null) {
                    return;
                }
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataInfo.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // Follow and favorite need a logged-in user; without one, the login screen
                    // opens with an action that names this list.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // Posts whose user name matches the deregistered-account name cannot be
                        // followed, and a tip is shown instead.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.content) {
                    // A post with user id 0 is treated as lost data and does not open the detail
                    // screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    // The "comment" action tells the detail screen to open at its comment section;
                    // the other detail launches send no action.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleCollect((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.item_share) {
                    // The popup is shown at the bottom centre of the activity window and dims the
                    // activity behind it.
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                    shareBoardPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                    shareBoardPopup.dimActivity(getActivity());
                    shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            // Only a completed share is reported, through the popup's callback.
                            reportShare(dataInfo);
                        }
                    });
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long-pressing either text view opens a copy popup. True is returned for every
                // child view, so long clicks on other children are consumed too.
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long click.
                return true;
            }
        });
        adapter.setNewData(items);

        // The ad callback merges only during load-more; on page 1 appendItems runs on the data
        // result alone.
        feedAdManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                if (page > 1) {
                    appendItems();
                }
            }
        });

    }

    private void appendItems() {
        // Page 1 merges on its single data result. For later pages the second arrival triggers the
        // merge, whichever comes first: if page 2's data arrives, the count goes to 1 and nothing
        // happens; when the ad arrives, the count goes to 2 and both are merged.
        pendingLoads++;
        //第一页直接合并，加载更多时等数据和广告都返回后再合并
        if (pendingLoads == 2 || page == 1) {
            if (fetchedItems != null) {
                // With a page size of 7, a result of 7 rows keeps load-more on, and a result of 5
                // rows ends it.
                if (pageSize == fetchedItems.size()) {
                    adapter.loadMoreComplete();//本页数据返回完整页数，继续加载
                } else {
                    adapter.loadMoreEnd();//本页数据不完整，停止加载更多
                }

                // On page 1 the old rows are dropped before the new ones are added, so a refresh
                // replaces the list rather than growing it.
                if (page == 1) {
                    if (!items.isEmpty()) {
                        items.clear();//下拉刷新清空之前的数据
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On later pages the ad becomes a wide row in front of that page's posts.
                    if (feedAd != null) {
                        DataInfo feedAdInfo = new DataInfo();
                        feedAdInfo.setItemType(DataInfo.ADVERT);
                        feedAdInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        feedAdInfo.setAdView(feedAd);
                        fetchedItems.add(0, feedAdInfo); //添加广告
                    }
                }
                // The adapter holds the same items list through setNewData, so adding here changes what it
                // shows.
                items.addAll(fetchedItems);
                adapter.notifyDataSetChanged();
                // Clearing the merged rows keeps a repeated call from adding them a second time.
                fetchedItems.clear();
            }
            // Resets the count after every merge, and also when a failed load-more sends null
            // rows.
            pendingLoads = 0;
        }
    }


    /**
     * Builds the list request from labelId, page and pageSize. The user fields are added only when
     * someone is logged in, and the sign is added last so it covers them.
     */
    private void fillRequestParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("labelId", labelId);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);

        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * 分享上报
     */
    private void reportShare(DataInfo info) {
        // Share reports carry no user fields, so they are sent the same way whether or not anyone
        // is logged in.
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", info.getId());
        requestParams.put("classId", info.getClassifyId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        homeTxtViewModel.loadStatus(requestParams).observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(@Nullable ResponseObject responseObject) {
            }
        });
    }

    /**
     * Runs on the main thread, so it can scroll the list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so it can finish shares started from the
        // share popup.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeTxtLabelBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ViewModels are scoped to this fragment, so they last as long as this fragment does.
        labelViewModel = new ViewModelProvider(this).get(LabelViewModel.class);
        homeTxtViewModel = new ViewModelProvider(this).get(HomeTxtViewModel.class);
        context = getActivity();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters here, in addition to onPause.
        EventBus.getDefault().unregister(this);
        if (feedAdManager != null)
            feedAdManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so no list events are handled while the
        // fragment is paused.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        Log.i("wygxw", event.getDataInfo().getId() + "=======1======" + items.get(event.getPosition()).getId());
        // The id check keeps an edit from replacing a different post when the list changed after
        // the detail screen opened, for example after a refresh.
        if (items.get(event.getPosition()).getId() == event.getDataInfo().getId()) {
            items.set(event.getPosition(), event.getDataInfo());
            adapter.notifyItemChanged(event.getPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, and onPause undoes it each time.
        EventBus.getDefault().register(this);
        // Views and the first load run only once. With no network on a resume, setupViews does
        // not run and is tried again on the next resume.
        if (firstResume) {
            // Requires arguments that contain "labelId"; it is read on each resume until the views
            // are built.
            labelId = getArguments().getInt("labelId");
            if (CommonUtils.isNetworkAvailable(context)) {
                firstResume = false;
                setupViews();
                loadFirstPage();
            } else {
                ToastUtils.showToast(context, R.string.nonet_exception);
            }
        }
    }
}
