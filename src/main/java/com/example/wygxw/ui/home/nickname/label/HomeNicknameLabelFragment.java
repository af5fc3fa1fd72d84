/*
 * Shows a paged list of entries for one label, with pull-to-refresh and load-more, and lets the
 * user follow authors, favorite, comment on, share and copy entries. The label id is read from the
 * fragment arguments on the first resume, which also builds the views and requests page 1 through
 * LabelViewModel. Each later page also requests a feed ad, and appendItems merges the page with
 * the ad only after both have reported. Every request shares the params map, and each builder
 * clears, refills and signs it just before sending. EventBus events scroll the list to the top or
 * replace an entry changed elsewhere, and arrive only between onResume and onPause.
 */
package com.example.wygxw.ui.home.nickname.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomeNicknameLabelBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.nickname.HomeNicknameViewModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.umeng.socialize.UMShareAPI;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 标签详情页
 *
 */
public class HomeNicknameLabelFragment extends Fragment {

    /**
     * The hosting activity, assigned in onViewCreated; every view, toast and intent here uses it,
     * so it must be set before onResume runs.
     */
    private Context context;
    FragmentHomeNicknameLabelBinding binding;
    private LabelViewModel labelViewModel;
    private int page = 1;//页码，从1开始
    /**
     * A reply with exactly this many rows means more may follow; fewer rows end load-more.
     */
    private int pageSize = 7;//每页的数据量
    private int labelId;
    private TxtTypeListAdapter adapter;
    /**
     * This is the adapter's own data list, handed over through setNewData, so clearing or
     * replacing entries here changes what the list shows.
     */
    private List<DataInfo> items = new ArrayList<>();
    /**
     * Shared by the list, follow, favorite and share requests; each builder clears it first, so
     * only one request's keys are present at a time.
     */
    private Map<String, Object> params = new HashMap<>();
    HomeNicknameViewModel nicknameViewModel;
    /**
     * Stays true until a resume finds the network up, so the setup in onResume can be retried.
     */
    private boolean firstResume = true;
    ExpressFeedAdManager adLoader; // 自渲染广告加载封装类
    TTFeedAd feedAd; // 返回后已经渲染好的广告View的封装类
    /**
     * The response and the ad each add one for the current page; at two they are merged and the
     * count goes back to 0.
     */
    int loadCount; // 判断是否同时收到接口数据和广告数据
    /**
     * Set to null after a failed later-page response, so the merge adds nothing.
     */
    List<DataInfo> pendingItems; // 待展示数据，可能含广告

    // 关注
    private void toggleFollow(TxtTypeListAdapter adapter, int position) {
        // Emptying first keeps keys from the previous request out of this request and its sign.
        params.clear();
        DataInfo item = (DataInfo) adapter.getItem(position);
        // The state flips and the row redraws before the request is sent, so the button changes at
        // once.
        if (item.getIsFollow() == 1) {
            params.put("action", "unFollow");
            item.setIsFollow(0);
        } else {
            params.put("action", "follow");
            item.setIsFollow(1);
        }
        adapter.notifyItemChanged(position);
        params.put("toUid", item.getUserId());
        // Seconds, not milliseconds: 12,345 ms becomes 12.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The sign is computed over all entries already in the map, so it has to be added last;
        // any key added after it would not be covered.
        params.put("sign", SignUtils.getInstance().getSign(params));
        // The observer does nothing with the reply, so the row keeps the flipped state whatever
        // the server answers.
        nicknameViewModel.observeFollow(params).observe(this, result -> {

        });
    }

    // 收藏/取消
    private void toggleCollect(TxtTypeListAdapter adapter, int position) {
        params.clear();
        DataInfo item = (DataInfo) adapter.getItem(position);
        if (item.getIsCollect() == 1) {
            params.put("action", "unFavorite");
            // For example, collectNum 10 with isCollect 1 becomes 9 with isCollect 0, and tapping
            // again restores 10 and 1.
            item.setCollectNum(item.getCollectNum() - 1);
            item.setIsCollect(0);
        } else {
            params.put("action", "favorite");
            item.setCollectNum(item.getCollectNum() + 1);
            item.setIsCollect(1);
        }
        adapter.notifyItemChanged(position);
        params.put("id", item.getId());
        params.put("classId", item.getClassifyId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        nicknameViewModel.observeCollection(params).observe(this, result -> {

        });
    }

    private void loadData() {
        buildPageParams();
        // Refresh and load-more call only labelViewModel.loadData and register no observer of
        // their own, so their replies can reach the list only through this observer.
        labelViewModel.getDataList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                // Any reply, success or failure, stops the pull-to-refresh spinner.
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                // Code 0 marks success; for any other code the server's message is shown.
                if (listResponseObject.getCode() == 0) {
                    pendingItems = listResponseObject.getData();
                    appendItems();
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                    // A failed page 1 only shows the toast: the list keeps its rows and loadCount
                    // is left unchanged.
                    if (page > 1) {
                        // A retry asks for the same page again. The failure still counts as one of
                        // the two arrivals, so this page's ad completes the pair without a merge.
                        page--;
                        adapter.loadMoreFail();
                        pendingItems = null;
                        appendItems();
                    }
                }
            }
        });
    }

    private void setupViews() {
        // Moves the refresh spinner 48dp down from the top of the layout.
        binding.refreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
        binding.refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // A refresh restarts at page 1 and asks for no ad, because appendItems does
                    // not wait for an ad on page 1.
                    page = 1;
                    buildPageParams();
                    labelViewModel.loadData(params);
                } else {
                    if (binding.refreshLayout.isRefreshing()) {
                        binding.refreshLayout.setRefreshing(false);//设置为不刷新状态，将下拉进度收起来
                    }
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }
        });
        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        // Created without data; items is attached further down through setNewData.
        adapter = new TxtTypeListAdapter(context, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // The page is incremented before the request is sent. A failed response steps it
                    // back, so a retry asks for the same page.
                    page = page + 1;
                    buildPageParams();
                    adLoader.loadAd(); // 开始加载广告
                    labelViewModel.loadData(params);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    adapter.loadMoreFail();
                }
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position travels to the detail screen and comes back in UpdateListEvent to
                // locate the entry.
                DataInfo item = (DataInfo) adapter.getItem(position);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", item);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                final DataInfo item = (DataInfo) adapter.getItem(position);
                if (item == null) return;
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", item.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // With no logged-in user, the login screen opens instead of following.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // An entry whose author name matches the logged-off name cannot be
                        // followed; a tip is shown instead.
                        if (item.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.content) {
                    // A user id of 0 marks an entry whose data is missing, so the detail screen is
                    // not opened.
                    if (item.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", item);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", item);
                    intent.putExtra("position", position);
                    // The "comment" action tells the detail screen that it was opened from the
                    // comment button.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleCollect((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.item_share) {
                    ShareBoardPopup shareBoard = new ShareBoardPopup(context, item.getShareInfo(), item, position);
                    // The share board is shown at the bottom centre of the activity window, with
                    // the rest of the activity dimmed.
                    shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                    shareBoard.dimActivity(getActivity());
                    shareBoard.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            // Only a completed share is reported, through the popup's callback.
                            reportShare(dataInfo);
                        }
                    });
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long click, so the row's click does not follow.
                return true;
            }
        });
        adapter.setNewData(items);
        // The loader is built here, at the end of setup; only load-more calls loadAd, and that
        // cannot happen before setup has run.
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                // 广告渲染完成 可以展示
                feedAd = ttFeedAd;
                // Page 1 merges without an ad, so an ad only counts as an arrival on later pages.
                if (page > 1) {
                    appendItems();
                }
            }
        });
    }

    // 做个简单判断，也可以根据耗时判断哪个先请求后台
    private void appendItems() {
        // Page 3 example: the response comes first, loadCount becomes 1, and nothing is shown; the
        // ad then makes it 2, the page is merged and the count resets. On page 1 the first arrival
        // merges at once.
        loadCount++;
        if (loadCount == 2 || page == 1) {
            if (pendingItems != null) {
                // The size check runs before the ad is inserted, so only server rows count: 7 rows
                // keep load-more on, while 4 rows end it.
                if (pageSize == pendingItems.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    // A refresh replaces the whole list, so the old rows go before the new page is
                    // added.
                    if (!items.isEmpty()) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // 往后面添加一页数据时，看是否有广告数据可以添加到首位
                    if (feedAd != null) {
                        DataInfo adInfo = new DataInfo();
                        adInfo.setItemType(DataInfo.ADVERT);
                        adInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        adInfo.setAdView(feedAd);
                        pendingItems.add(0, adInfo);
                    }
                }
                // addData appends to items, the list the adapter was given through setNewData, and
                // announces the new rows.
                adapter.addData(pendingItems);
                // The batch is emptied once its rows have been added.
                pendingItems.clear();
            }
            loadCount = 0;
        }
    }

    // 构造列表接口的请求参数
    private void buildPageParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The label, page and page size select which slice of entries the server returns.
        params.put("labelId", labelId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // User fields are sent only when someone is logged in; anonymous requests leave them out
        // of both the map and the sign.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    // 上报分享
    private void reportShare(DataInfo dataInfo) {
        // The share report carries only the entry and its class, with no user fields.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        nicknameViewModel.observeSubmit(params).observe(this, result -> {

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent scrollToTopEvent) {
        // Runs on the main thread, as it touches the view.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so that it can finish shares started from the
        // share board.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentHomeNicknameLabelBinding.inflate(inflater);
        // The binding is kept for later use by setupViews and the event handlers.
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again in case the fragment is destroyed without an earlier onPause
        // unregister.
        EventBus.getDefault().unregister(this);
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so events are delivered only while the fragment is
        // in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The views are set up and the first load runs only once, on the first resume. If the
        // network is down at that point, they are tried again on a later resume.
        if (firstResume) {
            // Arguments must be set; a missing labelId key gives 0, the default of Bundle.getInt.
            labelId = getArguments().getInt("labelId");
            if (CommonUtils.isNetworkAvailable(context)) {
                firstResume = false;
                setupViews();
                loadData();
            } else {
                ToastUtils.showToast(context, R.string.nonet_exception);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent updateListEvent) {
        // Logs the event's id next to the id at the given position in the list.
        Log.i("wygxw", updateListEvent.getDataInfo().getId() + "=======1======" + items.get(updateListEvent.getPosition()).getId());
        // The id check skips the update when the list has changed since the detail screen opened,
        // so a different entry at that position is not overwritten.
        if (items.get(updateListEvent.getPosition()).getId() == updateListEvent.getDataInfo().getId()) {
            items.set(updateListEvent.getPosition(), updateListEvent.getDataInfo());
            adapter.notifyItemChanged(updateListEvent.getPosition());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ViewModels are scoped to this fragment and are created here, before onResume uses
        // them.
        labelViewModel = new ViewModelProvider(this).get(LabelViewModel.class);
        nicknameViewModel = new ViewModelProvider(this).get(HomeNicknameViewModel.class);
        // Set here, before onResume, which needs the context for its network check and toasts.
        context = getActivity();
    }
}
