/*
 * Shows a paged, two-column grid of the newest wallpapers for the classId in the fragment
 * arguments, with pull-to-refresh and load-more through HomeWallpaperViewModel. loadData attaches
 * one observer when the view is created. Refresh and load-more only rebuild the signed parameters
 * and call requestNewestWallpapers, and the results come through that observer. Later pages also
 * load a feed ad, and updateList merges such a page only after both the data and the ad have
 * arrived, with the ad as the first row. No network check is made before any request.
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
import com.example.wygxw.databinding.FragmentRecommendedWallpaperBinding;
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

public class RecommendedWallpaperFragment extends Fragment {

    FragmentRecommendedWallpaperBinding binding;
    HomeWallpaperViewModel viewModel;
    Context context;
    ScreenListAdapter adapter;
    Map<String, Object> requestParams = new HashMap<>();
    List<DataInfo> items = new ArrayList<>();
    /**
     * Holds the page from the last response until updateList merges it. It is emptied after a
     * merge, or set to null when a later page fails.
     */
    List<DataInfo> responseList;
    ExpressFeedAdManager feedAdLoader;
    TTFeedAd feedAd;
    /**
     * Counts arrivals for the current later page: one from the data and one from the ad. Merging
     * happens at 2.
     */
    int loadCount;
    int page = 1;
    int pageSize = 14;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRecommendedWallpaperBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        viewModel = new ViewModelProvider(this).get(HomeWallpaperViewModel.class);
        initViews();
        // Always requests page 1 on start, with no network check, unlike the label list.
        loadData();
    }

    private void loadData() {
        buildRequestParams();
        viewModel.fetchNewestWallpapers(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.swipeRefreshLayout.isRefreshing())
                    binding.swipeRefreshLayout.setRefreshing(false);
                // On a non-zero code the list stays as it was, and a failed load-more steps the page
                // back and is marked failed; the spinner is still stopped above.
                if (listResponseObject.getCode() == 0) {
                    responseList = listResponseObject.getData();
                    updateList();
                } else if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair without a merge.
                    responseList = null;
                    updateList();
                }
            }
        });
    }

    private void initViews() {
        // Uses a plain two-column GridLayoutManager; row width for an ad comes from its span size.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ScreenListAdapter(context, items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo != null) {
                    // An entry whose userId is 0 is refused with a data-lost toast instead of
                    // opening the detail screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, ScreenDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    // Only type 0 and the item itself are sent here, with no list position or
                    // label.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the parameters are built, so the request and
                // updateList agree on it. loadAd runs alongside so the ad half of the pair is also
                // under way.
                page++;
                buildRequestParams();
                feedAdLoader.loadAd();
                viewModel.requestNewestWallpapers(requestParams);
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again at page 1 without an ad load or network check. If the code
                // is non-zero, the grid stays as it was.
                page = 1;
                buildRequestParams();
                viewModel.requestNewestWallpapers(requestParams);
            }
        });

        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(@NonNull TTFeedAd ad) {
                feedAd = ad;
                // Ads count only on later pages. An ad that renders while page is 1 is stored but
                // not counted, so it cannot complete a pair early.
                if (page > 1) {
                    updateList();
                }
            }
        });
    }

    private void buildRequestParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);//保留秒
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // Bundle.get passes on whatever type the caller stored, unchanged. Null arguments would
        // throw here.
        requestParams.put("classId", getArguments().get("classId"));
        requestParams.put("type", 0);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is put in last, after every other key, so that it is computed over all of them.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    // The first page is shown at once; later pages wait for both the list data and the feed ad
    private void updateList() {
        loadCount++;
        // Example: after load-more to page 3, the ad callback sets loadCount to 1 and nothing
        // happens. The data then sets it to 2 and the page is merged.
        if (loadCount == 2 || page == 1) {
            if (responseList != null) {
                // Exactly 14 rows keeps load-more available. Fewer rows end it.
                if (pageSize == responseList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    if (!items.isEmpty())
                        items.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // The stored ad leads the new rows of a later page. A page with no ad yet is
                    // added as is.
                    if (feedAd != null) {
                        DataInfo adData = new DataInfo();
                        adData.setItemType(DataInfo.ADVERT);
                        adData.setSpanSize(DataInfo.ADVERT_SPAN);
                        adData.setAdView(feedAd);
                        responseList.add(0, adData);
                    }
                }
                items.addAll(responseList);
                adapter.notifyDataSetChanged();
                // Emptying the batch after the merge keeps a later call from adding the same rows
                // again.
                responseList.clear();
            }
            // This reset runs whether or not anything was merged, so a failed page still closes
            // its pair.
            loadCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only while resumed, so a hidden fragment ignores scroll-to-top events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initViews created the loader.
        if (feedAdLoader != null)
            feedAdLoader.destroy();
    }
}
