/*
 * Shows a paged, pull-to-refresh list of text entries for one class id and time cycle, with
 * follow, collect, share, copy and detail actions on each row, and a feed ad placed before each
 * later page. Setup happens in onResume: it creates the view models, builds the adapter and ad
 * loader, and subscribes to the list and cycle LiveData. Every request is built in the shared
 * params map and signed last. List responses and ad callbacks both go to dispatchPageData, which
 * on later pages waits until both have arrived before appending rows. A cycle change from the
 * activity-scoped HomeViewModel restarts the list at page 1.
 */
package com.example.wygxw.ui.home.signature.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.example.wygxw.databinding.FragmentTxtHotListBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.signature.HomeTxtViewModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TxtHotListFragment extends BaseFragment1 {
    FragmentTxtHotListBinding binding;
    HomeTxtViewModel homeTxtViewModel;
    HomeViewModel homeViewModel;
    /**
     * One map shared by every request builder here (fillRequestParams, toggleFollow,
     * toggleCollect, onShared). Each builder clears it first, so it holds only the last request
     * built.
     */
    Map<String, Object> params = new HashMap<>();
    Context context;
    /**
     * Becomes the adapter's backing list through setNewData, so adapter.addData grows this list
     * and a page-1 dispatch clears it.
     */
    List<DataInfo> dataList = new ArrayList<>();
    TxtTypeListAdapter adapter;
    /**
     * One-based page index. Load more raises it before requesting, and a failed later page lowers
     * it again.
     */
    int page = 1;
    /**
     * A page returning exactly this many rows keeps load-more enabled. Fewer rows ends it.
     */
    int pageSize = 7;
    /**
     * Most recent ad handed over by the loader callback. dispatchPageData reads it when a later
     * page is merged.
     */
    TTFeedAd feedAd;
    ExpressFeedAdManager feedAdLoader;
    /**
     * Rows of the latest successful response that are waiting to be appended. It is null after a
     * failed later page.
     */
    List<DataInfo> pendingData;
    /**
     * Arrivals (list response or ad) counted since the last merge. It is reset to 0 once
     * dispatchPageData merges.
     */
    int loadCount;
    /**
     * Stays true until the first onPause, so onResume's setup runs only on resumes before that.
     */
    boolean shouldInit = true;
    /**
     * Default cycle value sent with list requests until a CycleInfo supplies its time.
     */
    String cycle = "30";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTxtHotListBinding.inflate(inflater);
        return binding.getRoot();
    }

    /**
     * Flips the row's follow state and redraws the row before the request is sent. It then signs a
     * follow or unFollow request with the author's id and the logged-in user's token, name and id.
     * The caller has already checked that userInfo is non-null. The empty observer subscribes to
     * the returned LiveData without reading the response.
     */
    private void toggleFollow(TxtTypeListAdapter adapter, int i) {
        params.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(i);
        if (dataInfo.getIsFollow() == 1) {
            params.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            params.put("action", "follow");
            dataInfo.setIsFollow(1);
        }
        adapter.notifyItemChanged(i);
        params.put("toUid", dataInfo.getUserId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The sign covers only the keys put so far, so "sign" must be added after every other key.
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
        homeTxtViewModel.loadFollow(params).observe(this, response -> {});
    }

    /**
     * Same pattern as toggleFollow for favorites, and it also adjusts the shown count. For
     * example, a collected row with count 12 sends unFavorite and shows 11, and tapping again
     * sends favorite and shows 12.
     */
    private void toggleCollect(TxtTypeListAdapter adapter, int i) {
        params.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(i);
        if (dataInfo.getIsCollect() == 1) {
            params.put("action", "unFavorite");
            int collectNum = dataInfo.getCollectNum();
            dataInfo.setCollectNum(collectNum - 1);
            dataInfo.setIsCollect(0);
        } else {
            params.put("action", "favorite");
            int collectNum = dataInfo.getCollectNum();
            dataInfo.setCollectNum(collectNum + 1);
            dataInfo.setIsCollect(1);
        }
        adapter.notifyItemChanged(i);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
        homeTxtViewModel.loadCollection(params).observe(this, response -> {});
    }

    /**
     * Each new list response stops the refresh spinner. Code 0 feeds the data into
     * dispatchPageData, which counts it as one of the two arrivals; a failed later page counts as
     * its arrival with no data.
     */
    private void observeHotList() {
        // Fills params from the current page and cycle before loadDataList, so the first request
        // uses page 1 and the default cycle.
        fillRequestParams();
        // The observer is bound to the fragment view's lifecycle.
        homeTxtViewModel.loadDataList(params).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(final ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.swipeRefresh.isRefreshing()) {
                    binding.swipeRefresh.setRefreshing(false);
                }
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    dispatchPageData();
                } else if (page > 1) {
                    page--;
                    pendingData = null;
                    dispatchPageData();
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void setupRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new TxtTypeListAdapter(requireContext(), "文案");
        // Each load more starts an ad load and a list request together, and dispatchPageData waits
        // for both. Only the observer set in observeHotList handles the list response.
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        page++;
                        fillRequestParams();
                        feedAdLoader.loadAd();
                        homeTxtViewModel.requestDataList(params);
                    }
                }, binding.recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DataInfo dataInfo = (DataInfo) baseQuickAdapter.getItem(i);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DataInfo dataInfo = (DataInfo) baseQuickAdapter.getItem(i);
                // A null item ends handling before any branch reads it.
                if (dataInfo == null) {
                    return;
                }
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataInfo.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // Without a logged-in user, the login screen opens and the follow state is
                    // left unchanged.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // Authors whose name equals the log_off_name string cannot be followed. A
                        // toast is shown instead.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) baseQuickAdapter, i);
                    }
                } else if (view.getId() == R.id.content) {
                    // A user id of 0 is treated as lost data, so the detail screen is not opened.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", i);
                    startActivity(intent);
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", i);
                    // The "comment" action separates this from a plain detail open on row or
                    // content taps.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleCollect((TxtTypeListAdapter) baseQuickAdapter, i);
                    }
                } else if (view.getId() == R.id.item_share) {
                    // The popup is anchored to the bottom of the activity window and dims it. A
                    // completed share is reported through onShared.
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, i);
                    shareBoardPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                    shareBoardPopup.dimActivity(getActivity());
                    shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            TxtHotListFragment.this.onShared(dataInfo);
                        }
                    });
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    // Only the content views are cast to TextView, since other child views may not
                    // be text.
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long click after the copy popup is created.
                return true;
            }
        });
        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and does not load an ad. A page-1 dispatch merges on
                // the list response alone.
                page = 1;
                fillRequestParams();
                homeTxtViewModel.requestDataList(params);
            }
        });
        adapter.setNewData(dataList);
        // On page 1 the ad is only stored. On later pages its arrival counts toward the two that
        // dispatchPageData waits for.
        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd feedAd) {
                TxtHotListFragment.this.feedAd = feedAd;
                if (page > 1) {
                    dispatchPageData();
                }
            }
        });
    }

    /**
     * Builds the signed list request from the current page, cycle and pageSize. The fragment
     * arguments must be non-null, because classId is read from them. User credentials are added
     * only when someone is logged in.
     */
    private void fillRequestParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", getArguments().get("classId"));
        params.put("type", 1);
        params.put("cycle", cycle);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * Merges the pending page into the list. Page 1 merges on every call. Later pages merge on the
     * second call since the last reset. For example, on page 2 the list arrives (count 1), then
     * the ad arrives (count 2): the ad row goes in front of the 7 rows, and load more stays
     * enabled.
     */
    private void dispatchPageData() {
        loadCount++;
        if (loadCount == 2 || page == 1) { // 至少等到广告和数据都返回了
            if (pendingData != null) {
                // The exact size is compared, so a last page of 5 rows calls loadMoreEnd.
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    // Page 1 replaces the content: old rows are removed and the view is notified
                    // before the fresh rows are appended.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The ad row is inserted at index 0, so it appears just before the new page's
                    // rows.
                    if (feedAd != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        pendingData.add(0, dataInfo);
                    }
                }
                // dataList is the list handed to the adapter in setNewData, so addData appends to
                // it and notifies the inserted rows.
                adapter.addData(pendingData);
                // Emptying the pending list after appending keeps a repeated dispatch from adding
                // the same rows twice.
                pendingData.clear();
            }
            // The count resets on every merge attempt, including one with null data after a
            // failure.
            loadCount = 0;
        }
    }

    /**
     * Reports a share of the item by its id and class. It is signed without user fields, and the
     * response is not read.
     */
    private void onShared(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
        homeTxtViewModel.loadStatus(params).observe(this, response -> {});
    }

    /**
     * Delivered on the main thread, and only while the fragment is resumed, because registration
     * follows onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent scrollToTopEvent) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the ad loader, which exists only if setup ran.
        if (feedAdLoader != null) {
            feedAdLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        shouldInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (shouldInit) {
            // HomeTxtViewModel is scoped to this fragment. HomeViewModel is scoped to the
            // activity, so its cycle LiveData is the one obtained from that activity.
            homeTxtViewModel = new ViewModelProvider(this).get(HomeTxtViewModel.class);
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            context = getActivity();
            setupRecyclerView();
            observeHotList();
            // Any cycle emission resets to page 1, stores the new cycle and scrolls to the top.
            // Only a CycleInfo with isInit false sends a request. The page-1 response then clears
            // and refills the list.
            homeViewModel.getCycleInfo().observe(getViewLifecycleOwner(), new Observer<CycleInfo>() {
                @Override
                public void onChanged(CycleInfo cycleInfo) {
                    page = 1;
                    cycle = cycleInfo.getTime();
                    binding.recyclerView.scrollToPosition(0);
                    if (!cycleInfo.isInit()) {
                        fillRequestParams();
                        homeTxtViewModel.requestDataList(params);
                    }
                }
            });
        }
    }
}
