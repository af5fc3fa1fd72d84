/*
 * Shows a two-column grid of hot portrait items for the "classId" argument and a time cycle, paged
 * through HomePortraitViewModel with type 1, with a feed ad at the start of each later page when
 * one is ready. Setup runs once in onResume: initViews wires the adapter, load-more,
 * pull-to-refresh and ad manager, loadData observes the hot-data LiveData, and an observer on the
 * activity's HomeViewModel restarts from page 1 whenever a new cycle arrives. Results and ready
 * ads both pass through appendPage, which replaces the list on page 1 and on later pages waits
 * until loadCount shows both have arrived. The cycle field links that observer to
 * fillRequestParams, which signs each request.
 */
package com.example.wygxw.ui.home.portrait.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.example.wygxw.databinding.FragmentPortraitHotListBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.home.portrait.HomePortraitViewModel;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PortraitHotListFragment extends BaseFragment1 {

    Context context;

    FragmentPortraitHotListBinding binding;

    HomePortraitViewModel viewModel;

    /**
     * Taken from the activity, so a cycle chosen on the same activity reaches this fragment.
     */
    HomeViewModel homeViewModel;

    ImgTypeListAdapter adapter;

    ExpressFeedAdManager adManager;

    CommentController commentController;

    CollectViewModel collectViewModel;

    Map<String, Object> requestParams = new HashMap<>();

    List<DataInfo> dataList = new ArrayList<>();

    int page = 1;

    int pageSize = 14;

    /**
     * Set false in onPause and never set back to true in this class, so setup in onResume runs
     * once per fragment instance.
     */
    boolean needsLoad = true; //仅首次显示时初始化

    /**
     * Counts the data response and the ready ad for a page after the first; appendPage merges on
     * the second and resets it.
     */
    int loadCount; //广告和列表加载计数

    /**
     * Latest response items awaiting merge; null after a failed load-more.
     */
    List<DataInfo> pendingData;

    /**
     * Most recent ad from the ad manager; not cleared after it is inserted.
     */
    TTFeedAd feedAd;

    /**
     * Cycle sent with every request; starts as "30" and is replaced by each CycleInfo update.
     */
    String cycle = "30";

    /**
     * Observed with the fragment itself as owner rather than the view lifecycle, so this observer
     * stays until the fragment is destroyed.
     */
    private void loadData() {
        fillRequestParams();
        viewModel.getHotData(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    appendPage();
                } else if (page > 1) {
                    page--;
                    pendingData = null;
                    appendPage();
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void initViews() {
        commentController = new CommentController();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ImgTypeListAdapter(context);
        // Items set their own width in the 2-column grid; the ad item built in appendPage uses
        // ADVERT_SPAN.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return adapter.getItem(position).getSpanSize();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                DataInfo ipBean = (DataInfo) adapter.getItem(position);
                if (ipBean !=null) {
                    // An item whose userId is 0 shows the data_lose toast and is not opened.
                    if (ipBean.getUserId() == 0) {
                        Toast.makeText(getContext(), getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), PortraitDetailActivity.class);
                    intent.putExtra("dataInfo", ipBean);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                } else if (view.getId() == R.id.collect_count_tv) { //点赞
                    // The adapter toggles the item itself; a null result stops before any request.
                    DataInfo dataInfo = PortraitHotListFragment.this.adapter.toggleCollect(position);
                    if (dataInfo == null) {
                        return;
                    }
                    // Sends the favorite action as it is after the toggle; onComplete shows the
                    // failure toast and success does nothing.
                    commentController.collectItem(context, dataInfo.getId(), dataInfo.getClassifyId(),
                            dataInfo.getFavoriteAction(), collectViewModel, new OperationCallback() {
                                @Override
                                public void success() {
                                }

                                @Override
                                public void onComplete() {
                                    ToastUtils.showToast(context, "点赞失败");
                                }
                            });
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page goes up before signing; the ad request starts with the data request, and
                // appendPage shows the page once both have come back.
                page++;
                fillRequestParams();
                adManager.loadAd();
                viewModel.loadHotData(requestParams);
            }
        }, binding.recyclerView);

        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 with the current cycle and no ad request.
                page = 1;
                fillRequestParams();
                viewModel.loadHotData(requestParams);
            }
        });
        // dataList is shared with the adapter, so appendPage edits it and then only needs to
        // notify.
        adapter.setNewData(dataList);
        //广告
        adManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                // Page 1 results do not wait for ads, so an ad arriving then is only kept.
                if (page > 1) {
                    appendPage();
                }
            }
        });
    }

    private void fillRequestParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis()/1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // The arguments must be set and hold "classId". cycle is the string last taken from
        // CycleInfo, or "30" before any update.
        requestParams.put("classId", getArguments().get("classId"));
        requestParams.put("type", 1);
        requestParams.put("cycle", cycle);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);

        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Put last, since the sign is computed over everything already in the map, including the
        // user fields when logged in.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void appendPage() {
        loadCount++;
        // E.g. page 2: if the ad is ready first, the count is 1 and nothing happens; the response
        // then makes it 2, the ad goes before the items and loadCount returns to 0. On page 1 the
        // first call merges.
        if (loadCount == 2 || page == 1) {
            if (pendingData != null) {
                // Exactly 14 items keep load-more open; any other count ends it, e.g. 6 →
                // loadMoreEnd.
                if ( pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // Page 1 replaces the list; the adapter is notified once after clearing and again
                // after the new items are added.
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    adapter.notifyDataSetChanged();
                } else if (feedAd != null) {
                    // The ad item goes to index 0 of the response list, so it heads the new page.
                    DataInfo<TTFeedAd> newDataInfo = new DataInfo();
                    newDataInfo.setItemType(DataInfo.ADVERT);
                    newDataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    newDataInfo.setAdView(feedAd);
                    pendingData.add(0, newDataInfo);
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // Emptied after the copy so no later signal can add these items again.
                pendingData.clear();
            }
            // Reset whether or not there was data to merge.
            loadCount = 0;
        }
    }

    /**
     * Receives events only while registered, between onResume and onPause.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPortraitHotListBinding.inflate(inflater);
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        // Only the ad manager is released here; page, loadCount and needsLoad keep their values.
        super.onDestroyView();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // With the needsLoad check in onResume, every resume after this one skips setup and keeps
        // the loaded list.
        needsLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (needsLoad) {
            context = requireContext();
            viewModel = new ViewModelProvider(this).get(HomePortraitViewModel.class);
            // Activity scope lets this fragment share the cycle state; the other two view models
            // are scoped to this fragment.
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            initViews();
            loadData();
            // Observed with the view lifecycle, unlike the hot-data observer in loadData.
            homeViewModel.getCycleInfo().observe(getViewLifecycleOwner(), new Observer<CycleInfo>() {
                @Override
                public void onChanged(CycleInfo cycleInfo) {
                    // Any cycle change restarts paging from page 1 and scrolls to the top.
                    page = 1;
                    cycle = cycleInfo.getTime();
                    binding.recyclerView.scrollToPosition(0);
                    // For an init CycleInfo only page and cycle change and no request is sent;
                    // otherwise page 1 is requested with the new cycle and appendPage replaces the
                    // list.
                    if (!cycleInfo.isInit()) {
                        fillRequestParams();
                        viewModel.loadHotData(requestParams);
                    }
                }
            });
        }
    }
}
