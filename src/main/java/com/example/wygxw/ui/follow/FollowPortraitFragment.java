/*
 * Shows the followed portrait items for class id 24 in a two-column grid with pull-to-refresh and
 * paged load-more, and puts a feed ad before each later page. On the first resume,
 * setupRecyclerView builds the adapter and ad loader, and observeData sends the first signed
 * request and handles each reply. Refresh resets page to 1, while load-more raises it and requests
 * an ad and data together. updateList is fed by both the data reply and the ad callback and merges
 * a later page only after both have arrived. EventBus events reset follow flags on logout and
 * replace single edited items.
 */
package com.example.wygxw.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FollowPortraitFragmentBinding;
import com.example.wygxw.event.FollowEvent;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.FollowViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注 头像
 */
public class FollowPortraitFragment extends BaseFragment1{


    private Context activity;
    FollowPortraitFragmentBinding binding;


    /**
     * Current 1-based page. Refresh sets it to 1, load-more raises it, and a failed later page
     * steps it back.
     */
    private int page = 1;
    private final int pageSize = 14;
    /**
     * Number of arrivals (data reply or ad) seen for the pending page. updateList acts on the
     * second one for later pages, or at once on page 1, then resets it.
     */
    int loadCount;

    private FollowViewModel viewModel;
    /**
     * Items from the latest reply awaiting merge. It is set to null when a later page fails.
     */
    List<DataInfo> pendingData;
    /**
     * The list bound to the adapter. Click positions index it, and ad rows live in it as ADVERT
     * items.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    private Map<String, Object> requestParams = new HashMap<>();
    private ImgTypeListAdapter adapter;

    ExpressFeedAdManager adLoader;
    /**
     * Most recent ad from adLoader. It is kept, so each later page reuses it until a newer one
     * arrives.
     */
    TTFeedAd adView;
    boolean firstResume = true;

    private void observeData() {
        buildRequestParams();
        // ViewModelProvider returns the same view model for this fragment on every call. The
        // refresh and load-more listeners use it later.
        viewModel = new ViewModelProvider(this).get(FollowViewModel.class);
        //观察者
        viewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                //关闭loading布局
                if (binding.loadingData.getRoot().getVisibility() == View.VISIBLE) {
                    binding.loadingData.getRoot().setVisibility(View.GONE);
                }

                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                // A failed load-more. page is stepped back so the next attempt asks for the same
                // page, and the footer shows failure. The code checks below still run, so the
                // login screen or error toast follows too.
                if (listResponseObject.getCode() != 0 && page > 1) {
                    // The failed reply counts as this page's data arrival, so the page's ad,
                    // when it comes, adds nothing.
                    pendingData = null;
                    updateList();
                    page--;
                    adapter.loadMoreFail();
                }
                // Success passes the items to updateList, which replaces the list on page 1 and
                // waits for the ad on later pages.
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    updateList();
                } else if (listResponseObject.getCode() == 10002) {
                    //需要登录
                    Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                    intent.setAction("FollowFragment");
                    startActivity(intent);

                } else {
                    // Other non-zero codes only show the server message.
                    ToastUtils.showToast(activity, listResponseObject.getMessage());
                }
            }
        });
    }

    private void setupRecyclerView() {
        // Moves the refresh spinner from 0 to 48dp, converted to pixels.
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(activity, 48f));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        // Two columns. The span lookup below gives ad rows DataInfo.ADVERT_SPAN.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        //防止刷新闪烁问题
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new ImgTypeListAdapter(activity);
        View emptyView = View.inflate(activity, R.layout.empty_content, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Starts the ad and the data request for the next page together. Without network,
                // page stays the same.
                if (CommonUtils.isNetworkAvailable(activity)) {
                    page++;
                    buildRequestParams();
                    adLoader.loadAd();
                    viewModel.loadData(requestParams);
                } else {
                    ToastUtils.showToast(activity, R.string.nonet_exception);
                }

            }

        }, binding.recyclerView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //详情
                Intent intent = new Intent(activity, PortraitDetailActivity.class);
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {

            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Every item must be a DataInfo carrying a span size.
                return ((DataInfo) adapter.getItem(i)).getSpanSize();
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // Binds dataList itself, which updateList later edits before notifying.
        adapter.setNewData(dataList);
        // Each ad counts as one arrival in updateList, just like a data reply.
        adLoader = new ExpressFeedAdManager(activity, (TTFeedAd ttFeedAd) -> {
            adView = ttFeedAd;
            updateList();
        });

    }

    /**
     * 同步数据
     */
    private void updateList() {
        // Example for page 3: the ad arrives first and loadCount becomes 1, so nothing happens.
        // The 14-item reply makes it 2, the ad is put at index 0, and 15 rows are appended. On
        // page 1 every call merges immediately.
        loadCount = ++loadCount;
        if (loadCount == 2 || page == 1) {
            if (pendingData != null) {
                // 14 items means another page may exist. Fewer, say 6, means the end has been
                // reached.
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // Page 1 replaces the list and gets no ad. The adapter is notified after the clear
                // and again after the new items are added.
                if (page == 1) {
                    //刷新
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    adapter.notifyDataSetChanged();

                } else if (adView != null) {
                    //在新一页数据前插入广告
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.setItemType(DataInfo.ADVERT);
                    dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    dataInfo.setAdView(adView);
                    pendingData.add(0, dataInfo);
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // Empties the merged batch so it cannot be appended twice. pendingData remains
                // non-null.
                pendingData.clear();
            }

            // Reset even when pendingData is null, so the next page counts from zero.
            loadCount = 0;


        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads page 1 with no ad request. updateList replaces the old items when
            // the reply arrives.
            if (CommonUtils.isNetworkAvailable(activity)) {
                page = 1;
                buildRequestParams();
                viewModel.loadData(requestParams);
            } else {
                // No reply will come to stop the spinner, so it is stopped here.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(activity, R.string.nonet_exception);
            }
        }
    };


    private void buildRequestParams() {
        // Rebuilt from scratch for the current page. Clearing removes the old signature and user
        // fields left after logout.
        requestParams.clear();
        // Timestamp in seconds.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 24);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // User token, name and id are added only while logged in.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        //sign放最后
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // Guards against registering twice when onCreateView runs again. It is unregistered in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = FollowPortraitFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // adLoader is null if setupRecyclerView never ran.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(FollowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        //退出登录
        for (int i = 0; i < dataList.size(); i++) {
            // Logout marks every item, ad rows included, as not followed.
            dataList.get(i).setIsFollow(0);
        }
        // adapter is created on the first resume, but events can arrive earlier, after
        // onCreateView registers.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs only once, on the first resume, with no network check.
        if (firstResume) {
            firstResume = false;
            setupRecyclerView();
            observeData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent updateListEvent) {

        // An out-of-range position means the list no longer matches, so the event is dropped.
        if (updateListEvent.getPosition() < 0 || updateListEvent.getPosition() >= dataList.size()) {
            return;
        }
        Log.i("wygxw", dataList.get(updateListEvent.getPosition()).getTitle() + "========title===" + updateListEvent.getDataInfo().getTitle());
        // The id must still match, so a list that has changed since the event was posted is not
        // overwritten at the wrong row.
        if (dataList.get(updateListEvent.getPosition()).getId() == updateListEvent.getDataInfo().getId()) {
            dataList.set(updateListEvent.getPosition(), updateListEvent.getDataInfo());
            adapter.notifyItemChanged(updateListEvent.getPosition());
        }

    }

}
