/*
 * Shows a paged, two-column grid of wallpapers for the label id in the fragment arguments, with
 * pull-to-refresh and load-more. Each request is built by buildRequestParams from the current page
 * and sent through LabelViewModel. Results reach the one observer attached in loadData, which
 * hands them to updateList. Later pages also start a feed ad load, and updateList merges such a
 * page only after both the data and the ad callback have called it, with the ad put first. The
 * fields page, loadCount and responseList are shared by these callbacks, and a scroll-to-top event
 * moves the grid to its first row while the fragment is resumed.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomeWallpaperLabelBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.LabelViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWallpaperLabelFragment extends BaseFragment1 {
    FragmentHomeWallpaperLabelBinding binding;
    LabelViewModel viewModel;
    Context context;

    ScreenListAdapter adapter;
    /**
     * updateList changes this list in place and then notifies the adapter that was built with it.
     */
    List<DataInfo> items = new ArrayList<>();
    Map<String, Object> requestParams = new HashMap<>();
    /**
     * Holds the latest page from the observer until updateList merges it. It is emptied after each
     * merge and set to null on a failed load-more, so the next call merges nothing.
     */
    List<DataInfo> responseList;
    TTFeedAd feedAd;
    ExpressFeedAdManager feedAdLoader;
    /**
     * Counts updateList calls since the last merge. The data observer and the ad callback each add
     * one, a later page is merged when this reaches 2, and it then drops back to 0.
     */
    int loadCount;
    int labelId;
    /**
     * Set once loadData has attached its observer, so a later refresh only asks for data again
     * instead of observing a second time.
     */
    boolean dataObserved;

    private int page = 1;
    /**
     * A page with exactly this many rows means more may follow. Any fewer ends load-more.
     */
    private final int pageSize = 14;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeWallpaperLabelBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        viewModel = new ViewModelProvider(this).get(LabelViewModel.class);
        initViews();
        // With no network at start nothing is observed yet, so the first swipe refresh attaches
        // the observer through loadData.
        if (CommonUtils.isNetworkAvailable(getContext()))
            loadData();
        else
            ToastUtils.showToast(context, R.string.nonet_exception);
    }

    private void loadData() {
        dataObserved = true;
        buildRequestParams();
        // The same observer handles every later result, because refresh and load-more only call
        // viewModel.loadData.
        viewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // The spinner stops on any outcome, so a failed refresh does not keep spinning.
                if (binding.swipeRefreshLayout.isRefreshing())
                    binding.swipeRefreshLayout.setRefreshing(false);
                if (listResponseObject.getCode() == 0) {
                    responseList = listResponseObject.getData();
                    updateList();
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                    // A failed first page leaves the grid as it was. A failed later page undoes
                    // the page++ from load-more, so a retry asks for the same page again.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                        // Counted as this page's data arrival, so its ad completes the pair
                        // without a merge.
                        responseList = null;
                        updateList();
                    }
                }
            }
        });
    }

    private void initViews() {
        // getArguments must not be null here. If the labelId key is missing, getInt returns 0.
        labelId = getArguments().getInt("labelId");
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // Refresh restarts at page 1 and loads no ad. updateList then clears the grid
                    // before adding the fresh rows.
                    page = 1;
                    if (!dataObserved) {
                        loadData();
                    } else {
                        buildRequestParams();
                        viewModel.loadData(requestParams);
                    }
                } else {
                    if (binding.swipeRefreshLayout.isRefreshing())
                        binding.swipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }
        });
        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
        adapter = new ScreenListAdapter(context, items);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // page++ comes before buildRequestParams so the request and the later
                    // updateList both see the new page. The ad load starts at the same time, so
                    // both halves of the pair are on their way.
                    page++;
                    buildRequestParams();
                    feedAdLoader.loadAd();
                    viewModel.loadData(requestParams);
                } else {
                    // When offline, the page is not advanced and no ad is requested. Only the
                    // footer is marked failed so the user can retry.
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    adapter.loadMoreFail();
                }
            }
        }, binding.recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo != null) {
                    // A userId of 0 marks a broken entry: a toast is shown and no detail screen
                    // opens.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, ScreenDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    // For a label list item, type 4 is sent along with labelId, zId and the
                    // adapter position.
                    intent.putExtra("type", 4);
                    intent.putExtra("labelId", labelId);
                    intent.putExtra("zId", dataInfo.getzId());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);

        // Built after the adapter so load-more can call loadAd. Each rendered ad is stored and
        // passed to updateList as the ad half of the pair, whatever the page.
        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(@NonNull TTFeedAd ad) {
                feedAd = ad;
                updateList();
            }
        });
    }

    // The first page is shown at once; later pages wait for both the list data and the feed ad
    private void updateList() {
        loadCount++;
        // Example: load-more for page 2 raises loadCount to 1 when the data arrives and to 2 when
        // the ad arrives, in either order, and only then merges. On page 1 any single call merges
        // at once.
        if (loadCount == 2 || page == 1) {
            if (responseList != null) {
                // Example: 14 rows keeps load-more open, while 9 rows calls loadMoreEnd and marks
                // the end of the list.
                if (pageSize == responseList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // Page 1 replaces everything shown, while later pages append.
                if (page == 1) {
                    if (!items.isEmpty())
                        items.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // A later page gets the ad as its first row, spanning ADVERT_SPAN columns. If
                    // no ad has been stored, the rows are added without one.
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
                // Emptying the merged batch stops a later call from adding the same rows twice.
                responseList.clear();
            }
            // The count resets only inside this branch, so a lone arrival on a later page waits
            // for its partner.
            loadCount = 0;
        }
    }

    private void buildRequestParams() {
        // Starting from an empty map keeps keys from an earlier request, such as the old sign or
        // user fields, out of the new one.
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);//保留秒
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("labelId", labelId);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // User fields are added only when userInfo is set.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign must be added last. It is computed from the map as filled above, so a key added
        // afterwards would not be covered.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so only the visible fragment reacts to ScrollToTopEvent.
        // onPause unregisters to keep the calls paired.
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
        // The loader is null if the view was never created, since initViews builds it.
        if (feedAdLoader != null)
            feedAdLoader.destroy();
    }
}
