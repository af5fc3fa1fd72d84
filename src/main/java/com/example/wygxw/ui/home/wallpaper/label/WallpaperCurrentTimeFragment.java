/*
 * Shows one class of wallpapers, requested with type 2, in a two-column paged grid with
 * pull-to-refresh and load-more. Setup and the first load run in onResume, and only until the
 * first onPause, which sets shouldLoad to false for good. Every request is built and signed by
 * buildParams, and every response lands in the single observer attached in loadData. For pages
 * after the first, the page data and a feed ad are fetched together. updateList uses loadCount to
 * merge only once both have arrived, placing the ad at the head of the new items.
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentWallpaperCurrentTimeBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.home.wallpaper.HomeWallpaperViewModel;
import com.example.wygxw.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperCurrentTimeFragment extends Fragment {

    FragmentWallpaperCurrentTimeBinding binding;
    ScreenListAdapter adapter;
    HomeWallpaperViewModel viewModel;
    /**
     * Reused for every request: buildParams clears and refills it, so it only ever holds the
     * parameters of the latest page.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Backing list handed to the adapter; each change to it is followed by notifyDataSetChanged.
     */
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * Items of the latest response, held until updateList merges them; null marks a failed later
     * page.
     */
    List<DataInfo> pendingData;
    Context context;
    int page = 1;
    int pageSize = 14;
    boolean shouldLoad = true;
    /**
     * Counts arrivals, data or ad, for the current later page; updateList merges at 2 and then
     * resets it.
     */
    int loadCount;
    TTFeedAd feedAd;
    ExpressFeedAdManager feedAdLoader;

    private void loadData() {
        buildParams();
        viewModel.fetchRankWallpapers(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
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
                    // A zero user id is treated as lost data and does not open the detail screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ScreenDetailActivity.class);
                        //固定分类id，随数据传给详情页
                        dataInfo.setClassifyId(93);
                        intent.putExtra("dataInfo", dataInfo);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is bumped before buildParams so the request carries the new page; the ad
                // load runs alongside it, and updateList waits for both.
                page++;
                buildParams();
                feedAdLoader.loadAd();
                viewModel.requestRankWallpapers(params);
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh loads no ad, so page 1 is merged as soon as its data arrives.
                page = 1;
                buildParams();
                viewModel.requestRankWallpapers(params);
            }
        });
        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                feedAd = ad;
                // On page 1 an arriving ad is only stored and does not count toward loadCount.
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
        params.put("type", 2);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last, from the map as filled so far, so the sign is computed over every parameter
        // put above.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Example: load-more to page 2 returns 14 items and loadCount becomes 1 with no merge; when
     * the ad arrives, loadCount becomes 2, the ad goes to index 0, dataList grows by 15 and
     * loadMoreComplete is called. A page 1 response merges on the first call, with no ad.
     */
    private void updateList() {
        loadCount++;
        if (loadCount == 2 || page == 1) {
            if (pendingData != null) {
                // A full page means more may follow; a shorter one ends load-more.
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    // Page 1 replaces the list instead of appending to it.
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
            loadCount = 0;
        }
    }

    /**
     * Runs on the main thread while registered, between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWallpaperCurrentTimeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad loader stays null if setupViews never ran.
        if (feedAdLoader != null){
            feedAdLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        shouldLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // True only on the first resume, so the ViewModel, views and first load are set up once;
        // later resumes only re-register with EventBus.
        if (shouldLoad) {
            viewModel = new ViewModelProvider(this).get(HomeWallpaperViewModel.class);
            context = getContext();
            setupViews();
            loadData();
        }
    }

}
