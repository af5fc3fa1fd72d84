/*
 * Shows hot wallpapers of one class, requested with type 1 and a cycle value, in a two-column
 * paged grid with pull-to-refresh and load-more. Views, ViewModels and the first load are set up
 * in onViewCreated, so they are rebuilt whenever the view is recreated. The cycle comes from a
 * HomeViewModel scoped to the activity. A cycle change resets paging and scrolls to the top, and
 * unless isInit() is true it re-requests page 1. Every request is built and signed by buildParams,
 * and all responses arrive in the observer from loadData. There, updateList merges a later page
 * only after both its data and its feed ad have come in.
 */
package com.example.wygxw.ui.home.wallpaper.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentWallpaperHotListBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.home.wallpaper.HomeWallpaperViewModel;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperHotListFragment extends BaseFragment1 {

    FragmentWallpaperHotListBinding binding;

    HomeWallpaperViewModel wallpaperViewModel;

    /**
     * Scoped to the activity, so fragments of the same activity share this instance; used here
     * only for cycle changes.
     */
    HomeViewModel homeViewModel;
    ScreenListAdapter adapter;
    /**
     * Reused for every request; buildParams clears and refills it from the current page and cycle.
     */
    Map<String, Object> params = new HashMap<>();
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * Items of the latest response awaiting updateList; null marks a failed later page.
     */
    List<DataInfo> pendingData;
    Context context;
    int page = 1;
    int pageSize = 14;
    /**
     * Default cycle until HomeViewModel delivers one; sent with every request and passed on to the
     * detail screen.
     */
    String cycle = "30";
    //当前加载内容的次数
    int loadCount;
    //需要添加到第一条的广告
    TTFeedAd feedAd;
    ExpressFeedAdManager feedAdLoader;

    private void loadData() {
        buildParams();
        // This observer is bound to the fragment view's lifecycle, so it is removed when the
        // view is destroyed.
        wallpaperViewModel.fetchHotWallpapers(params).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // Any response, good or failed, ends the pull-to-refresh spinner.
                if (binding.swipeRefresh.isRefreshing()) {
                    binding.swipeRefresh.setRefreshing(false);
                }
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    updateList();
                } else if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair without a merge.
                    pendingData = null;
                    updateList();
                }
            }
        });
    }

    private void setupViews() {
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ScreenListAdapter(context, dataList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo != null) {
                    // A zero user id counts as lost data and does not open the detail screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ScreenDetailActivity.class);
                        intent.putExtra("dataInfo", dataInfo);
                        intent.putExtra("type", 1);
                        // The detail screen gets the cycle and class in effect when the item was
                        // tapped.
                        intent.putExtra("cycle", cycle);
                        intent.putExtra("classifyId", String.valueOf(getArguments().get("classId")));
                        startActivity(intent);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page grows before buildParams so the request asks for the next page; the ad
                // loads alongside, and updateList merges only once both have arrived.
                page++;
                buildParams();
                feedAdLoader.loadAd();
                wallpaperViewModel.requestHotWallpapers(params);
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh loads no ad, so page 1 is merged on its data alone.
                page = 1;
                buildParams();
                wallpaperViewModel.requestHotWallpapers(params);
            }
        });

        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                feedAd = ad;
                // On page 1 the ad is only stored and is not counted toward loadCount.
                if (page > 1) {
                    updateList();
                }
            }
        });

    }

    private void buildParams() {
        params.clear();
        // Timestamp in whole seconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", getArguments().get("classId"));
        params.put("type", 1);
        params.put("cycle", cycle);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // User fields are added only when someone is logged in.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last, from the map as filled so far, so the sign is computed over every parameter
        // above.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    private void updateList() {
        //当加载了两次广告或内容，才刷新列表界面
        loadCount++;
        // Example: load-more to page 3 returns 9 items and loadCount becomes 1; when the ad
        // arrives it becomes 2, and the ad goes to index 0. dataList then grows by 10, and
        // loadMoreEnd stops further loads because 9 is below 14.
        if (loadCount == 2 || page == 1) {
            if (pendingData != null) {
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    // Page 1 replaces the current list instead of appending.
                    if (!dataList.isEmpty()) dataList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    if (feedAd != null){
                        DataInfo dataInfo = new DataInfo<>();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        //将广告添加到第一条
                        pendingData.add(0,dataInfo);
                    }
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // The items now live in dataList, so this only empties the pending list.
                pendingData.clear();
            }
            // Reset after every merge or failed pair, so the next page starts counting from zero.
            loadCount = 0;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        // Runs on the main thread while registered, between onResume and onPause.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWallpaperHotListBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad loader stays null if onViewCreated never ran.
        if (feedAdLoader != null){
            feedAdLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        wallpaperViewModel = new ViewModelProvider(this).get(HomeWallpaperViewModel.class);
        homeViewModel = new ViewModelProvider(this.requireActivity()).get(HomeViewModel.class);
        setupViews();
        loadData();
        homeViewModel.getCycleInfo().observe(getViewLifecycleOwner(), new Observer<CycleInfo>() {
            @Override
            public void onChanged(CycleInfo cycleInfo) {
                // page is reset first so a new cycle always starts from the first page; with
                // isInit() true, the new cycle is only stored for later requests and nothing is
                // sent here.
                page = 1;
                cycle = cycleInfo.getTime();
                binding.recyclerView.scrollToPosition(0);
                if (!cycleInfo.isInit()) {
                    buildParams();
                    wallpaperViewModel.requestHotWallpapers(params);
                }
            }
        });
    }
}
