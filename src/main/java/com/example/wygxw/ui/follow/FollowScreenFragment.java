/*
 * Shows a two-column, paged list of followed items and merges each later page with one feed ad. On
 * first resume, onResume wires the views, builds the ad loader and starts observing the view
 * model's list LiveData. Swipe-to-refresh reloads page 1. Load-more advances the page and requests
 * both an ad and data. applyLoadedItems counts those two arrivals in loadCount and merges only
 * when both have arrived, or at once on page 1. Replies, the ad callback and EventBus events all
 * run on the main thread and share items, page, newItems and loadCount.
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
import com.example.wygxw.databinding.FollowScreenFragmentBinding;
import com.example.wygxw.event.FollowEvent;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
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

public class FollowScreenFragment extends BaseFragment1 {
    FollowScreenFragmentBinding binding;
    ExpressFeedAdManager adLoader;
    /**
     * The latest page waiting to be merged by applyLoadedItems. It is set to null for a failed
     * reply, and the list is emptied after its entries are copied into items.
     */
    List<DataInfo> newItems;
    private int page = 1;
    /**
     * Each request asks for this many rows. applyLoadedItems compares the reply size with the
     * literal 14, so the two values have to change together.
     */
    private final int pageSize = 14;
    private List<DataInfo> items = new ArrayList<>();
    private FollowViewModel viewModel;
    private Context activity;
    private Map<String, Object> params = new HashMap<>();
    private ScreenListAdapter adapter;
    /**
     * Latest ad from the ad loader. applyLoadedItems inserts it at the head of each later page
     * when it is non-null.
     */
    TTFeedAd feedAd;
    /**
     * Counts arrivals (data reply or ad) since the last merge. applyLoadedItems merges a later
     * page only when this reaches 2, then resets it to 0.
     */
    int loadCount;
    /**
     * Makes the setup in onResume run once, on the first resume, rather than on every return to
     * this fragment.
     */
    boolean needsInit = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        binding = FollowScreenFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adLoader != null)
            adLoader.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(FollowEvent followEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        /*用事件中的数据替换同一位置、同一id的条目*/
        if (event.getPosition() < 0 || event.getPosition() >= items.size()) {
            return;
        }
        Log.i("wygxw", items.get(event.getPosition()).getTitle() + "========title===" + event.getDataInfo().getTitle());
        // The id must also match, so an item that moved after the position was recorded is not
        // overwritten.
        if (items.get(event.getPosition()).getId() == event.getDataInfo().getId()) {
            items.set(event.getPosition(), event.getDataInfo());
            adapter.notifyItemChanged(event.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        //退出登录后，所有条目的关注状态设置为0
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIsFollow(0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsInit) {
            needsInit = false;
            activity = getActivity();
            setupViews();
            observeData();
        }
    }

    private void observeData() {
        fillParams();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(FollowViewModel.class);
        }
        viewModel.getDataList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                // Every reply hides the loading placeholder and stops the refresh spinner, whether
                // it succeeded or failed.
                binding.loadingData.getRoot().setVisibility(View.GONE);
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                if (listResponseObject.getCode() != 0 && page > 1) {
                    // The failed reply counts as this page's data arrival, so the page's ad,
                    // when it comes, adds nothing.
                    newItems = null;
                    applyLoadedItems();
                    // Steps the page number back, so the next load-more request asks for the same
                    // page again.
                    page--;
                    adapter.loadMoreFail();
                }
                if (listResponseObject.getCode() == 0) {
                    newItems = listResponseObject.getData();
                    applyLoadedItems();
                } else if (listResponseObject.getCode() == 10002) {
                    Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                    intent.setAction("FollowFragment");
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(activity, listResponseObject.getMessage());
                }
            }
        });
    }

    private void setupViews() {
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(activity, 48.0F));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        //创建GridLayoutManager 对象，两列网格布局
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        //设置RecyclerView 布局
        binding.recyclerView.setLayoutManager(manager);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) binding.recyclerView.getItemAnimator();
        // With change animations off, the notifyItemChanged calls from onUpdateListEvent redraw
        // the item without a cross-fade flicker.
        simpleItemAnimator.setSupportsChangeAnimations(false);
        //创建数据适配器
        adapter = new ScreenListAdapter(activity, items);
        // The empty layout fills the whole list area whenever items has no entries.
        View view = View.inflate(activity, R.layout.empty_content, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before fillParams so the request carries the new number. The
                // ad and data requests go out together, and applyLoadedItems waits for both.
                // adLoader is assigned further down in this method, before this listener can fire.
                page++;
                fillParams();
                adLoader.loadAd();
                viewModel.loadData(params);
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, ScreenDetailActivity.class);
                intent.putExtra("dataInfo", items.get(position));
                intent.putExtra("position", position);
                intent.putExtra("type", 8);
                startActivity(intent);
            }
        });
        adLoader = new ExpressFeedAdManager(activity, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                applyLoadedItems();
            }
        });
    }

    private void applyLoadedItems() {
        loadCount++;
        // Page 1 merges on the data reply alone. Example for page 2: the data arrives and
        // loadCount becomes 1, so nothing happens; the ad arrives, loadCount becomes 2, and the
        // merge runs.
        if (loadCount == 2 || page == 1) {
            if (newItems != null) {
                // A full page of 14 keeps load-more enabled. Anything shorter, say 9, ends paging.
                // The check runs before the ad row is added, so the ad does not affect it.
                if (14 == newItems.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    // A page-1 reply replaces the whole list, which is how a refresh discards old
                    // rows.
                    if (!items.isEmpty()) {
                        items.clear();
                    }
                } else {
                    if (feedAd != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        // The ad row is given the ad span size and sits at the front of the page.
                        // With 14 rows, 15 entries are appended.
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        newItems.add(0, dataInfo);
                    }
                }
                items.addAll(newItems);
                adapter.notifyDataSetChanged();
                newItems.clear();
            }
            // The counter is reset even when newItems is null, so the next page starts counting
            // from zero.
            loadCount = 0;
        }
    }

    private void fillParams() {
        // 组装请求参数，最后附加签名
        params.clear();
        // Whole seconds: milliseconds divided by 1000, rounded down by integer division.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 93);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // User fields are added only while someone is logged in. Otherwise the request carries
        // only the common fields.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is added last, so it is computed over every other parameter already in the
        // map.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    // 下拉刷新
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkAvailable(activity)) {
                // A refresh goes back to page 1 and requests no ad, because the page-1 path in
                // applyLoadedItems does not wait for one.
                page = 1;
                fillParams();
                viewModel.loadData(params);
            } else {
                // Offline, the spinner is stopped here, because no reply will arrive to stop it.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(activity, R.string.nonet_exception);
            }
        }
    };
}
