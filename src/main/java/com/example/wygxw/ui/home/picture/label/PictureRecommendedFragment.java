/*
 * Shows the recommended pictures of one class ID as a two-column grid, loaded page by page through
 * HomePictureViewModel with signed parameters of type 0. The first resume creates the view models,
 * wires the views and starts the data observer. A later resume that finds the RecyclerView without
 * an adapter wires the views again but keeps the existing ad manager and observer. Refresh reloads
 * page 1, while load-more requests the next page and a feed ad together; applyPageData appends
 * that page once both have called back, with the ad first.
 */
package com.example.wygxw.ui.home.picture.label;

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
import com.example.wygxw.databinding.FragmentPictureRecommendedBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PictureDetailActivity;
import com.example.wygxw.ui.home.picture.HomePictureViewModel;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片推荐
 */
public class PictureRecommendedFragment extends Fragment {
    FragmentPictureRecommendedBinding binding;
    HomePictureViewModel pictureViewModel;
    CollectViewModel collectViewModel;

    ImgTypeListAdapter adapter;
    CommentController likeManager;

    Context context;
    /**
     * One map is shared by every request, and buildParams empties and refills it before each one.
     */
    Map<String, Object> params = new HashMap<>();
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * page is 1-based and refresh returns it to 1. pageSize is both the requested size and the
     * count that keeps load-more open.
     */
    int page = 1,pageSize = 14;
    /**
     * False after the first onPause, so a later resume only rewires the views when they need it.
     */
    boolean needsInit = true;

    ExpressFeedAdManager adLoader;//广告管理器
    TTFeedAd adData;//广告数据
    List<DataInfo> pendingData;//分页数据
    /**
     * For each page after the first it goes from 0 to 2, one step per data or ad callback.
     */
    int pendingCount;//数据与广告回调计数


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPictureRecommendedBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad manager made in setupViews, if one was made.
        if (adLoader != null) adLoader.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the register in onResume; registering twice without this would fail in
        // EventBus.
        EventBus.getDefault().unregister(this);
        needsInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (needsInit) {
            context = getContext();
            pictureViewModel = new ViewModelProvider(this).get(HomePictureViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);

            setupViews();
            loadData();
        } else if (binding.recyclerView.getAdapter() == null) {
            setupViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    private void loadData() {
        buildParams();
        // The owner is the fragment, not its view, so this single observer outlives view
        // recreation and reaches the new views through the binding field.
        pictureViewModel.getDataInfos(params).observe(PictureRecommendedFragment.this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // The spinner is stopped for every result. Only results with code 0 are merged; a
                // failed load-more steps the page back and is marked failed.
                if (binding.swipeRefreshLayout.isRefreshing()) binding.swipeRefreshLayout.setRefreshing(false);
                if (listResponseObject.getCode() == 0) {
                    // The page is held until applyPageData knows whether its ad has arrived.
                    pendingData = listResponseObject.getData();
                    applyPageData();
                } else if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair
                    // without a merge.
                    pendingData = null;
                    applyPageData();
                }
            }
        });
    }

    private void setupViews() {
        likeManager = new CommentController();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        adapter = new ImgTypeListAdapter(requireContext());
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Returns the item's stored span size, so an ad item can be wider than one of the
                // two columns.
                return adapter.getItem(i).getSpanSize();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DataInfo item = (DataInfo) baseQuickAdapter.getItem(i);
                if (item != null) {
                    // Items whose user ID is 0 only show a toast.
                    if (item.getUserId() == 0) {
                        Toast.makeText(getContext(), getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), PictureDetailActivity.class);
                    intent.putExtra("dataInfo", item);
                    intent.putExtra("position", i);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    // The VIP screen opens for a logged-in user and the login screen otherwise.
                    if (MyApplication.getInstance().userInfo != null)
                        startActivity(VipActivity.newIntent(context, "8"));
                    else startActivity(new Intent(context, UmAkeyLoginActivity.class));
                } else if (view.getId() == R.id.collect_count_tv) {
                    // When toggleCollect returns null, no request is sent.
                    DataInfo dataInfo = adapter.toggleCollect(i);
                    if (dataInfo == null) return;
                    // Sends the item's new collect state; the success callback is empty, and
                    // onComplete shows a toast.
                    likeManager.collectItem(context, dataInfo.getId(), dataInfo.getClassifyId(), dataInfo.getFavoriteAction(), collectViewModel, new OperationCallback() {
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
                // The page is advanced before the params are built, and the ad load starts
                // alongside the data load so that applyPageData receives both callbacks.
                page += 1;
                buildParams();
                adLoader.loadAd();
                pictureViewModel.loadDataInfos(params);
            }
        }, binding.recyclerView);

        binding.recyclerView.setAdapter(adapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests page 1 with no ad, since page 1 never waits for one.
                page = 1;
                buildParams();
                pictureViewModel.loadDataInfos(params);
            }
        });

        // After a view rebuild, dataList still holds the pages already loaded, so the new adapter
        // shows them at once.
        adapter.setNewData(dataList);
        //广告加载后回调合并数据
        if (adLoader == null) adLoader =  new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd feedAd) {
                adData = feedAd;
                // An ad that arrives on page 1 is only stored; from page 2 on it counts toward the
                // pair.
                if (page > 1) {
                    applyPageData();
                }
            }
        });
    }

    private void buildParams() {
        params.clear();
        // Unix time in seconds.
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", getArguments().get("classId"));
        // This request uses type 0 and carries no cycle field.
        params.put("type", 0);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign covers every entry put so far, so any new key must go above this line.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    //第一页直接合并，之后等数据和广告都回调后再合并
    private void applyPageData() {
        pendingCount++;
        // Example: page 2's data arrives first (count 1, so it waits), then the ad (count 2), so
        // the page is merged and the count returns to 0.
        if (pendingCount == 2 || page == 1) {
            if (pendingData != null) {
                // Example: 14 items leave load-more open, while 5 items end it.
                if (pageSize == pendingData.size()) adapter.loadMoreComplete();
                else adapter.loadMoreEnd();

                if (page == 1) {
                    // Page 1 replaces whatever is shown.
                    if (!dataList.isEmpty()) dataList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    if (adData != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(adData);
                        // Index 0 puts the ad ahead of the page's pictures.
                        pendingData.add(0, dataInfo);
                    }
                }

                // The page is appended through the adapter, for page 1 as well as for later pages.
                adapter.addData(pendingData);
                pendingData.clear();
            }
            // The count is also reset when pendingData is null, so a failed page is not carried
            // into the next one.
            pendingCount = 0;
        }
    }
}
