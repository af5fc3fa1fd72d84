/*
 * Shows a paged, pull-to-refresh list of text items for the classId passed in the fragment
 * arguments, filtered by a cycle value that is shared through the activity-scoped HomeViewModel.
 * Setup is deferred to the first onResume, which creates the view models, wires the adapter and
 * starts one long-lived observer on the hot-data stream. Refresh, load-more and cycle changes only
 * re-fetch into that stream. Page 1 is shown as soon as its data arrives, while each later page
 * waits for both its data and a feed ad and then merges them. Follow, favorite and share actions
 * reuse one shared, signed parameter map.
 */
package com.example.wygxw.ui.home.nickname.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentNicknameHotListBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.nickname.HomeNicknameViewModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NicknameHotListFragment extends Fragment {
    FragmentNicknameHotListBinding binding;
    HomeNicknameViewModel nicknameViewModel;
    HomeViewModel homeViewModel;
    Context context;
    TxtTypeListAdapter adapter;

    /**
     * Shared by every request builder below; each one clears it first, so only the entries of the
     * latest request remain.
     */
    Map<String, Object> requestParams = new HashMap<>();
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * Rows of the newest page, held until refreshListIfReady merges them; null marks a failed
     * load-more.
     */
    List<DataInfo> pageData;
    /**
     * One-based page number: refresh and cycle changes reset it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    int page = 1;
    /**
     * Sent as the page size and also compared with the returned row count to decide whether more
     * pages exist.
     */
    int pageSize = 7;
    /**
     * True only until the first onPause, so the setup in onResume runs once per fragment instance.
     */
    boolean needsInit = true;
    /**
     * Sent as the "cycle" parameter; it keeps this default until the shared cycle info replaces
     * it.
     */
    String cycleTime = "30";
    /**
     * Counts arrivals for the current later page: one for the data reply and one for the feed ad.
     */
    int loadCount;
    ExpressFeedAdManager feedAdLoader;
    TTFeedAd feedAd;

    /**
     * Flips the row's follow state and redraws it before the request is sent; nothing is done with
     * the reply, so the row keeps the flipped state.
     */
    private void toggleFollow(TxtTypeListAdapter requireAdapter, int pos) {
        requestParams.clear();
        DataInfo item = (DataInfo) requireAdapter.getItem(pos);
        if (item.getIsFollow() == 1) {
            requestParams.put("action", "unFollow");
            item.setIsFollow(0);
        } else {
            requestParams.put("action", "follow");
            item.setIsFollow(1);
        }
        requireAdapter.notifyItemChanged(pos);
        requestParams.put("toUid", item.getUserId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The sign is computed over the map as it stands, so it has to be the last entry added.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        nicknameViewModel.observeFollow(requestParams).observe(this, retValue -> {

        });
    }

    private void toggleFavorite(TxtTypeListAdapter requireAdapter, int pos) {
        requestParams.clear();
        DataInfo item = (DataInfo) requireAdapter.getItem(pos);
        if (item.getIsCollect() == 1) {
            requestParams.put("action", "unFavorite");
            // For example, unfavoriting a row with 12 favorites shows 11; favoriting it again
            // shows 12.
            item.setCollectNum(item.getCollectNum() - 1);
            item.setIsCollect(0);
        } else {
            requestParams.put("action", "favorite");
            item.setCollectNum(item.getCollectNum() + 1);
            item.setIsCollect(1);
        }
        requireAdapter.notifyItemChanged(pos);
        requestParams.put("id", item.getId());
        requestParams.put("classId", item.getClassifyId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        nicknameViewModel.observeCollection(requestParams).observe(this, retValue -> {

        });
    }

    /**
     * Builds the page-1 parameters and attaches the single observer through which every later
     * fetch is also delivered.
     */
    private void loadHotList() {
        fillRequestParams();
        // The observer is bound to the fragment's view lifecycle. It also
        // receives the results of fetchHotData from refresh, load-more and cycle changes, since
        // those reuse the same view model data.
        nicknameViewModel.observeHotData(requestParams).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                // Only code 0 updates the list. Any other code leaves the list unchanged, and a
                // failed load-more steps the page back and is marked failed.
                if (listResponseObject.getCode() == 0) {
                    pageData = listResponseObject.getData();
                    refreshListIfReady();
                } else if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair
                    // without a merge.
                    pageData = null;
                    refreshListIfReady();
                }
            }
        });
    }

    /**
     * Wires the list, its click handlers, refresh and the feed ad loader. It expects context and
     * nicknameViewModel to be set already, as onResume does.
     */
    private void setupViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new TxtTypeListAdapter(requireContext(), "文案");
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more asks for the next page's data and a feed ad at the same time;
                // refreshListIfReady merges them once both have arrived.
                page++;
                fillRequestParams();
                feedAdLoader.loadAd();
                nicknameViewModel.fetchHotData(requestParams);
            }
        }, binding.recyclerView);
        // Item监听事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int p) {
                DataInfo item = (DataInfo) adapter.getItem(p);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", item);
                intent.putExtra("position", p);
                startActivity(intent);
            }
        });
        // 子控件点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
                DataInfo item = (DataInfo) adapter.getItem(pos);
                if (item == null) {
                    return;
                }

                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", item.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // Accounts that show the log-off name cannot be followed; a toast is shown
                        // instead.
                        if (item.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) adapter, pos);
                    }
                } else if (view.getId() == R.id.content) {
                    // A userId of 0 is treated as a lost item, so the detail page is not opened.
                    if (item.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", item);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", item);
                    intent.putExtra("position", pos);
                    // The "comment" action tells the detail page the user came from the comment
                    // button.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleFavorite((TxtTypeListAdapter) adapter, pos);
                    }
                } else if (view.getId() == R.id.item_share) {
                    ShareBoardPopup sharePopup = new ShareBoardPopup(
                            context,
                            item.getShareInfo(),
                            item,
                            pos
                    );
                    // Anchored to the activity's decor view so the board sits at the bottom center
                    // of the window.
                    sharePopup.showAtLocation(
                            getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0,
                            CommonUtils.dp2px(context, 0.0F)
                    );
                    sharePopup.dimActivity(getActivity());
                    // Once sharing has happened, the share is reported to the server through
                    // reportShare.
                    sharePopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo bean, int position) {
                            reportShare(bean);
                        }
                    });
                }
            }

        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long click after the copy popup is created.
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    new TextCopyPopup(context, (TextView) view);
                }
                return true;
            }
        });
        binding.recyclerView.setAdapter(adapter);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh loads no ad: with page at 1, the reply is merged at once, without
                // waiting for a second arrival.
                page = 1;
                fillRequestParams();
                nicknameViewModel.fetchHotData(requestParams);
            }
        });

        // The adapter shows dataList; refreshListIfReady edits dataList and then calls
        // notifyDataSetChanged.
        adapter.setNewData(dataList);

        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                feedAd = ad;
                // Only later pages wait for an ad, so an ad that arrives while page is 1 is stored
                // but not counted.
                if (page > 1) {
                    refreshListIfReady();
                }
            }
        });
    }

    /**
     * Rebuilds the shared map for the current page and cycle. The user fields are added only when
     * someone is logged in, and the sign is added last.
     */
    private void fillRequestParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // Expects the fragment to have been created with an arguments bundle; getArguments() is
        // dereferenced here without a null check.
        requestParams.put("classId", getArguments().get("classId"));
        requestParams.put("type", 1);
        requestParams.put("cycle", cycleTime);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    // 首页直接刷新；后续页需等数据和信息流广告都返回后再合并
    private void refreshListIfReady() {
        // Example for page 3: the data reply raises loadCount to 1 and nothing happens; the ad
        // then raises it to 2 and the page is merged. The order of the two arrivals does not
        // matter.
        loadCount++;
        if (loadCount == 2 || page == 1) {
            if (pageData != null) {
                // With pageSize 7, a page of 7 rows keeps load-more enabled, and a page of 5 ends
                // it. The check runs before the ad row is inserted, so only server rows are
                // counted.
                if (pageSize == pageData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // A refresh or a cycle change resets page to 1, so the old rows are dropped before
                // the new page is appended. The adapter is notified once the rows are in place.
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                } else if (feedAd != null) {
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.setItemType(DataInfo.ADVERT);
                    dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    dataInfo.setAdView(feedAd);
                    pageData.add(0, dataInfo);
                }
                dataList.addAll(pageData);
                adapter.notifyDataSetChanged();
                // Empties the page buffer once its rows have been copied into dataList.
                pageData.clear();
            }
            // Reset even when pageData is null, so a failed page does not leave a stray count for
            // the next one.
            loadCount = 0;
        }
    }

    /**
     * Sends a signed share report with the item's id and class but no user fields; nothing is done
     * with the reply.
     */
    private void reportShare(DataInfo item) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", item.getId());
        requestParams.put("classId", item.getClassifyId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        nicknameViewModel.observeSubmit(requestParams).observe(this, retValue -> {
        });
    }

    /**
     * Runs on the main thread, where the RecyclerView can be scrolled. Events arrive only while
     * the fragment is between onResume and onPause, since registration follows those callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    /**
     * The binding is kept so that the observers and listeners can reach the list and the refresh
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNicknameHotListBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (feedAdLoader != null) {
            feedAdLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        // Unregistered here so that a paused fragment ignores scroll-to-top events. Clearing
        // needsInit means later resumes only register again.
        super.onPause();
        EventBus.getDefault().unregister(this);
        needsInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (needsInit) {
            // The nickname view model is scoped to this fragment, and the home view model to the
            // activity, so the cycle choice is shared with other screens.
            nicknameViewModel = new ViewModelProvider(this).get(HomeNicknameViewModel.class);
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            context = getActivity();
            setupViews();
            // Must follow setupViews, because the observer uses the adapter and the refresh layout
            // that setupViews prepares.
            loadHotList();
            // A cycle change restarts from page 1 with the new cycle and scrolls to the top; the
            // reply replaces the old rows through the page-1 path.
            homeViewModel.getCycleInfo().observe(getViewLifecycleOwner(), new Observer<CycleInfo>() {
                @Override
                public void onChanged(CycleInfo cycleInfo) {
                    page = 1;
                    cycleTime = cycleInfo.getTime();
                    binding.recyclerView.scrollToPosition(0);
                    // When isInit is true, the cycle is only stored and no request is sent.
                    if (!cycleInfo.isInit()) {
                        fillRequestParams();
                        nicknameViewModel.fetchHotData(requestParams);
                    }
                }
            });
        }
    }
}
