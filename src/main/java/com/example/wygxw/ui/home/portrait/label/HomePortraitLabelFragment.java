/*
 * Shows one label's portraits in a two-column grid with pull-to-refresh, paged loading and a feed
 * ad inserted ahead of each later page. On its first resume it gets its ViewModels, sets up the
 * views and observes the label data LiveData, and later pages and refreshes go back through that
 * same LiveData. Every request rebuilds a signed parameter map from the current page and label id.
 * A later page is merged only after both its data and a freshly requested feed ad have arrived,
 * with pendingCount counting the two arrivals, while page 1 is merged straight away and replaces
 * the list.
 */
package com.example.wygxw.ui.home.portrait.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomePortraitLabelBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.LabelViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * dataList is the single list backing the adapter, and page, pendingData, pendingCount and adView
 * are shared between the data observer and the ad callback to pair up each page with its ad.
 */
public class HomePortraitLabelFragment extends BaseFragment1 {
    FragmentHomePortraitLabelBinding binding;
    int labelId;
    List<DataInfo> dataList = new ArrayList<>();
    ImgTypeListAdapter adapter;
    Context context;
    LabelViewModel labelViewModel;
    CollectViewModel collectViewModel;
    Map<String, Object> requestParams = new HashMap<>();
    boolean needsLoad = true;
    ExpressFeedAdManager adLoader;
    TTFeedAd adView;
    List<DataInfo> pendingData;
    int pendingCount;
    CommentController collectHelper;
    private boolean observing;
    private int page = 1;
    private final int pageSize = 14;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomePortraitLabelBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adLoader exists only after initViews has run, hence the null check.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is tied to onPause/onResume, so scroll-to-top events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().unregister(this);
        // After the first pause, later resumes skip setup and reloading, keeping the views,
        // adapter and loaded pages as they are.
        needsLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // needsLoad starts true, so this block runs on the first resume only and builds everything
        // in order: ViewModels, context, views, then the first load.
        if (needsLoad) {
            labelViewModel = new ViewModelProvider(this).get(LabelViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            context = getContext();
            initViews();
            loadFirstPage();
        }
    }

    private void observeData() {
        // Params are built before getDataList is called so the first request carries page 1 and
        // the current labelId.
        buildRequestParams();
        // Marks the LiveData as observed, so a later pull-to-refresh calls loadData instead of
        // adding a second observer.
        observing = true;
        labelViewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                // The same observer handles refreshes and later pages, so it stops any running
                // refresh spinner first.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                // Code 0 means success; the page's data becomes pendingData and counts as one of
                // the two arrivals needed to merge a later page.
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    mergePendingData();
                } else {
                    // On a failed later page the page counter is rolled back and a null result is
                    // merged, so the counter state resets; e.g. failing page 2 drops page back to
                    // 1, and the merge then takes its page-1 branch, skips the null data and sets
                    // pendingCount to 0.
                    if (page > 1) {
                        page--;
                        pendingData = null;
                        mergePendingData();
                        adapter.loadMoreFail();
                    }
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                }
            }
        });
    }

    private void initViews() {
        collectHelper = new CommentController();
        //下拉刷新
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // Two spans per row, so a normal item fills one cell and an item whose span size is 2
        // fills a full row.
        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
        adapter = new ImgTypeListAdapter(context);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The ad request and the data request start together, and mergePendingData waits
                // for both before the page is added.
                if (CommonUtils.isNetworkAvailable(context)) {
                    page++;
                    buildRequestParams();
                    adLoader.loadAd();
                    labelViewModel.loadData(requestParams);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Span sizes come from dataList by position, so the inserted ad item uses
                // DataInfo.ADVERT_SPAN while portrait items use their own value.
                return dataList.get(position).getSpanSize();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item with userId 0 is treated as missing data, so a toast is shown and the
                // detail page is not opened.
                if (dataList.get(position).getUserId() == 0) {
                    Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, PortraitDetailActivity.class);
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The remove-ad button opens the VIP page with argument "8" for a logged-in user
                // and the login screen otherwise.
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.collect_count_tv) {
                    // toggleCollect returns the item whose state was switched, or null, in which
                    // case no request is sent; the item's getFavoriteAction is passed on to the
                    // collect request.
                    DataInfo dataInfo = HomePortraitLabelFragment.this.adapter.toggleCollect(position);
                    if (dataInfo == null) {
                        return;
                    }
                    collectHelper.collectItem(context, dataInfo.getId(), dataInfo.getClassifyId(), dataInfo
                                    .getFavoriteAction(), collectViewModel,
                            new OperationCallback() {
                                @Override
                                public void success() {
                                }

                                // Only onComplete shows a toast; success does nothing further.
                                @Override
                                public void onComplete() {
                                    ToastUtils.showToast(context, "点赞失败");
                                }
                            });
                }
            }
        });
        // mergePendingData edits dataList in place and then notifies the adapter, so the adapter
        // is given this same list instance here.
        adapter.setNewData(dataList);

        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                adView = ttFeedAd;
                // An ad only matters for later pages; on page 1 the data merges on its own, so the
                // ad is just stored in adView.
                if (page > 1) {
                    mergePendingData();
                }
            }
        });
    }

    //下拉刷新监听
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkAvailable(context)) {
                // A refresh always restarts at page 1, which makes mergePendingData clear the list
                // and merge without waiting for an ad.
                page = 1;
                if (observing) {
                    buildRequestParams();
                    labelViewModel.loadData(requestParams);
                } else {
                    loadFirstPage();
                }
            } else {
                // With no network the spinner is stopped here, since no observer callback will
                // arrive to stop it.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(context, R.string.nonet_exception);
            }
        }
    };

    private void loadFirstPage() {
        if (CommonUtils.isNetworkAvailable(getContext())) {
            // labelId must come from the fragment arguments; getArguments() is dereferenced
            // directly, so the fragment has to be created with a bundle holding "labelId".
            labelId = getArguments().getInt("labelId");
            observeData();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    // Merges the loaded page once both the page data and the feed ad are ready (or immediately on the first page)
    private void mergePendingData() {
        // Each arrival (page data or ad) adds one; e.g. on page 2 the data arrives first (count 1,
        // nothing happens) and then the ad (count 2), which merges that page.
        pendingCount++;
        if (pendingCount == 2 || page == 1) {
            if (pendingData != null) {
                // A full page of 14 items means more may follow; fewer, e.g. 9, tells the adapter
                // the list has ended.
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                } else {
                    // The ad item goes ahead of the page's items, so a full later page adds 15
                    // rows; if no ad has ever been delivered, the page is added without one.
                    if (adView != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(adView);
                        pendingData.add(0, dataInfo);
                    }
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // pendingData is cleared only after addAll has copied its elements into dataList,
                // so the list shown is not affected.
                pendingData.clear();
            }
            pendingCount = 0;
        }
    }

    /**
     * 构建请求服务器参数
     */
    private void buildRequestParams() {
        // Clearing first drops user fields left from a previous request, so a logged-out user
        // sends none.
        requestParams.clear();
        // The timestamp is in seconds and is refreshed on every build, which is why params are
        // rebuilt before each request.
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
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

        //签名
        String sign = SignUtils.getInstance().getSign(requestParams);
        // The sign is computed over every entry added so far and put in last, so it is never part
        // of its own input.
        requestParams.put("sign", sign);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        // Jumps to the first row without animation; it runs on the main thread because of
        // ThreadMode.MAIN.
        binding.recyclerView.scrollToPosition(0);
    }
}
