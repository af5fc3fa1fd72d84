/*
 * Shows a paged, two-column grid of recommended wallpapers for a fixed class id, with
 * pull-to-refresh and load-more through HomeWallpaperViewModel. The observer attached in loadData
 * unwraps the recommend list from each response and passes it to updateList. Refresh and load-more
 * only rebuild the signed parameters and call requestRecommendWallpapers. Later pages also load a
 * feed ad, and updateList adds such a page only after the data and the ad have both reported, with
 * the ad leading the new rows. A key value goes with every request and is set back to empty on
 * refresh.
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
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentRecommendedWallpaperRefreshBinding;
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

public class RecommendedWallpaperRefreshFragment extends Fragment {

    FragmentRecommendedWallpaperRefreshBinding binding;
    HomeWallpaperViewModel viewModel;
    Context context;
    ScreenListAdapter adapter;
    Map<String, Object> requestParams = new HashMap<>();
    List<DataInfo> items = new ArrayList<>();
    /**
     * The current page's recommend list, kept until updateList merges it. It is cleared after a
     * merge, or null when a later page fails.
     */
    List<DataInfo> responseList;
    ExpressFeedAdManager feedAdLoader;
    TTFeedAd feedAd;
    /**
     * Number of arrivals, from the data and from the ad, for the current later page. A merge
     * happens at 2 and the count then returns to 0.
     */
    int loadCount;
    int page = 1;
    int pageSize = 14;
    /**
     * Sent as the key parameter on every request. Refresh sets it back to empty.
     */
    String key = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRecommendedWallpaperRefreshBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        viewModel = new ViewModelProvider(this).get(HomeWallpaperViewModel.class);
        initViews();
        loadData();
    }

    private void loadData() {
        buildRequestParams();
        viewModel.fetchRecommendWallpapers(requestParams).observe(this, new Observer<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onChanged(ResponseObject<HomeRecommendDataInfo> response) {
                if (binding.swipeRefreshLayout.isRefreshing())
                    binding.swipeRefreshLayout.setRefreshing(false);
                if (response.getCode() == 0) {
                    // getData is read without a null check, so a zero code must come with a body.
                    responseList = response.getData().getRecommendList();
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
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter shares items with updateList, which fills it and then notifies.
        adapter = new ScreenListAdapter(context, items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo != null) {
                    // A userId of 0 is treated as lost data: a toast is shown and nothing opens.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, ScreenDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advance first so buildRequestParams and updateList use the new page. Start the
                // ad load too, so updateList can pair it with the data.
                page++;
                buildRequestParams();
                feedAdLoader.loadAd();
                viewModel.requestRecommendWallpapers(requestParams);
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Refresh resets both the page and key before signing, so the first page is
                // requested afresh.
                key = "";
                buildRequestParams();
                viewModel.requestRecommendWallpapers(requestParams);
            }
        });

        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(@NonNull TTFeedAd ad) {
                feedAd = ad;
                // Only ads for later pages are counted. One arriving on page 1 is kept but does
                // not call updateList.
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
        // The class id is fixed here rather than read from the arguments.
        requestParams.put("classId", 93);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // key is one of the keys covered by the sign added below.
        requestParams.put("key", key);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    // The first page is shown at once; later pages wait for both the list data and the feed ad
    private void updateList() {
        loadCount++;
        // Example: on page 2 the data alone leaves loadCount at 1, and the ad then brings it to 2
        // and the rows are merged. Page 1 merges on the first call.
        if (loadCount == 2 || page == 1) {
            if (responseList != null) {
                // A full page of 14 leaves load-more open. A shorter page calls loadMoreEnd.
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
                    // The ad becomes the first of the new rows, using ADVERT_SPAN. Without a
                    // stored ad, only the data rows are added.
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
                // The batch is emptied once added, so a repeated call cannot add it twice.
                responseList.clear();
            }
            // The reset runs even when responseList was null, which closes the pair for a failed
            // page.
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
        // Registered in onResume and removed in onPause, so only the resumed fragment scrolls on a
        // ScrollToTopEvent.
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
        // Guarded because the loader exists only once initViews has run.
        if (feedAdLoader != null)
            feedAdLoader.destroy();
    }
}
