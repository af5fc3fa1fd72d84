/*
 * Shows a paged, pull-to-refresh list of text items for the class id in the fragment arguments,
 * and adds a feed ad at the top of each page after the first when one is ready. onResume sets up
 * the adapter and starts the first load. Refresh and load-more rebuild a signed request in the
 * shared requestParams map and ask HomeTxtViewModel for data, and a LiveData observer passes each
 * response to onDataLoaded. For later pages the list response and a ready ad are counted in
 * pendingCount, and the page is merged into dataList only after both have arrived. Row buttons
 * open detail or user pages, or change follow and favorite state on the row before the request is
 * sent.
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
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentTxtCurrentTimeBinding;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TxtCurrentTimeFragment extends Fragment {

    Context context;
    FragmentTxtCurrentTimeBinding binding;
    HomeTxtViewModel viewModel;
    TxtTypeListAdapter adapter;
    /**
     * Shared by the list, follow, favorite and share-report requests; each builder clears it
     * first, so keys from one request never leak into the next.
     */
    Map<String, Object> requestParams = new HashMap<>();
    /**
     * Given to the adapter through setNewData in setupList; onDataLoaded changes this same list in
     * place and then notifies the adapter.
     */
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * page starts at 1. Refresh resets it to 1 and load-more raises it. A page holding fewer than
     * pageSize items ends load-more.
     */
    int page = 1;
    int pageSize = 7;

    ExpressFeedAdManager feedAdLoader;

    /**
     * Counts arrivals (a list response or an ad) for the current page and is reset to 0 after a
     * merge. For page 1, one arrival is enough.
     */
    int pendingCount;// 待处理数量

    /**
     * Holds the latest list response until onDataLoaded merges it. It is set to null after a
     * failed later page and is empty after a merge.
     */
    List<DataInfo> pendingData;// 待处理数据列表

    /**
     * The latest ad from the loader; nothing here clears it once it is set.
     */
    TTFeedAd adView;

    /**
     * Cleared in onPause, so only the first onResume builds the list and loads data. Later resumes
     * register with EventBus again and set the list up again only when the view was recreated.
     */
    boolean visible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTxtCurrentTimeBinding.inflate(inflater);
        return binding.getRoot();
    }

    private void setupList() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new TxtTypeListAdapter(requireContext(), "文案");
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before buildListParams so the new page number is signed into the request;
                // loadData's observer lowers it again if that page fails.
                page = page + 1;
                buildListParams();
                // Only load-more fetches an ad, which is why onFeedAdReady counts an arrival only
                // while page is above 1.
                feedAdLoader.loadAd();
                viewModel.requestAltDataList(requestParams);
            }
        }, binding.recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() { //item点击事件 跳转到详情页
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo == null) {
                    return;
                }
                if (view.getId() == R.id.portrait) {//头像点击事件 跳转到用户页
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataInfo.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // Following needs a logged-in user. Otherwise the login screen opens with an
                    // action naming this screen, and no request is sent.
                    if (MyApplication.getInstance().userInfo == null) {//未登录
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // A user shown with the log-off name can't be followed; a toast is shown
                        // instead of sending a request.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.content) {//内容点击事件
                    // A user id of 0 marks lost data, so a toast is shown instead of opening the
                    // detail page.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, TxtDetailActivity.class);
                        intent.putExtra("dataInfo", dataInfo);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.item_comment) {//评论点击事件
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    // Opens the same detail page as a content click, with the "comment" action
                    // added.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {//收藏点击事件
                    if (MyApplication.getInstance().userInfo == null) {//未登录
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleCollect((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.item_share) {//分享点击事件
                    ShareBoardPopup sharePopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                    // Anchored to the bottom centre of the activity's decor view, and the activity
                    // is dimmed behind it.
                    sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                    sharePopup.dimActivity(getActivity());
                    sharePopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int pos) {
                            // Once the share completes, the item is reported through recordView.
                            recordView(dataInfo);
                        }
                    });
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    // Only the two content text views get the copy popup. Other child views do
                    // nothing, but the press is still consumed.
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again at page 1 and loads no ad, so onDataLoaded merges the
                // response alone and replaces the whole list.
                page = 1;
                buildListParams();
                viewModel.requestAltDataList(requestParams);
            }
        });
        adapter.setNewData(dataList);
        // A new loader is made each time setupList runs; onResume destroys the previous one before
        // calling setupList again.
        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                adView = ttFeedAd;
                if (page > 1) {
                    onDataLoaded();
                }
            }
        });
    }

    private void loadData() {
        buildListParams();
        // The only observer in this fragment that feeds onDataLoaded. Refresh and load-more call
        // requestAltDataList and observe nothing themselves.
        viewModel.loadAltDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // Stops the pull-to-refresh spinner for every response, whether it succeeded or
                // failed.
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                // Only code 0 is used. Other responses add nothing to the list; a failed later page
                // still counts as its arrival.
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    onDataLoaded();
                } else if (page > 1) {
                    // The failed page is requested again on the next load-more.
                    page = page - 1;
                    pendingData = null;
                    // Example: if page 3 fails, page becomes 2 and this counts as an arrival for
                    // it. If page 2 fails, page becomes 1, so onDataLoaded resets the count at
                    // once, and an ad arriving later is ignored because page is no longer above 1.
                    onDataLoaded();
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void buildListParams() {
        // Cleared so that keys left by a follow, favorite or share request are not signed into the
        // list request.
        requestParams.clear();
        // Timestamp in whole seconds.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // The fragment must be created with arguments holding classId, because getArguments() is
        // used without a null check.
        requestParams.put("classId", getArguments().get("classId"));
        requestParams.put("type", 2);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // The token and user fields are sent only when someone is logged in. Otherwise the list is
        // requested anonymously.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last, over every entry put above, so any new parameter must be added before this
        // line to be covered by the signature.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    // 列表数据或广告数据到达时被调用
    private void onDataLoaded() {
        pendingCount++;
        // 如果列表数据和广告数据都到达了，则更新列表
        if (pendingCount == 2 || page == 1) {
            if (pendingData != null) {
                // Checked before the ad row is inserted, so only server items count. With pageSize
                // 7, a page of 7 items keeps load-more open and a page of 5 ends it.
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();//数据全部加载完毕
                }
                if (page == 1) {
                    // Page 1 replaces everything shown, because refresh reuses this path.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                } else {
                    if (adView != null) {
                        DataInfo feedAd = new DataInfo<>();
                        feedAd.setItemType(DataInfo.ADVERT);
                        feedAd.setSpanSize(DataInfo.ADVERT_SPAN);
                        feedAd.setAdView(adView);
                        // Placed at index 0 of the new page, so the ad appears just above that
                        // page's first item.
                        pendingData.add(0, feedAd);
                    }
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // addAll has already copied the items into dataList, so emptying this list leaves
                // the shown rows in place.
                pendingData.clear();
            }
            // Reset only after a merge. A single arrival on a later page keeps the count at 1 and
            // waits for the other one.
            pendingCount = 0;
        }
    }

    /**
     * Flips the row and redraws it before sending the request. The response isn't used, so the row
     * keeps the new state whatever the server answers. Needs a logged-in user, which the click
     * handler checks.
     */
    private void toggleFollow(TxtTypeListAdapter adapter, int position) {
        requestParams.clear();
        DataInfo dataInfo = adapter.getItem(position);
        // isFollow 1 means already followed, so the unFollow action is sent and the flag becomes
        // 0; any other value sends follow and sets it to 1.
        if (dataInfo.getIsFollow() == 1) {
            requestParams.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            requestParams.put("action", "follow");
            dataInfo.setIsFollow(1);
        }
        adapter.notifyItemChanged(position);
        requestParams.put("toUid", dataInfo.getUserId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The signature covers the action, target user and user fields put above.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        viewModel.loadFollow(requestParams).observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject object) {

            }
        });
    }

    private void toggleCollect(TxtTypeListAdapter adapter, int position) {
        requestParams.clear();
        DataInfo dataInfo = adapter.getItem(position);
        // Example: a row with collectNum 10 that isn't collected sends favorite and shows 11 with
        // isCollect 1. A second tap sends unFavorite and goes back to 10.
        if (dataInfo.getIsCollect() == 1) {
            requestParams.put("action", "unFavorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
            dataInfo.setIsCollect(0);
        } else {
            requestParams.put("action", "favorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
            dataInfo.setIsCollect(1);
        }
        adapter.notifyItemChanged(position);
        requestParams.put("id", dataInfo.getId());
        // Uses the item's own class id, not the classId from the fragment arguments.
        requestParams.put("classId", dataInfo.getClassifyId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        viewModel.loadCollection(requestParams).observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject object) {

            }
        });
    }

    /**
     * Reports a shared item by its id and class id. Unlike the other requests it sends no user
     * fields, and its response isn't used.
     */
    private void recordView(DataInfo dataInfo) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        viewModel.loadStatus(requestParams).observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject object) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent scrollToTopEvent) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (feedAdLoader != null) {
            // The null check covers a fragment destroyed before its first onResume ran setupList.
            feedAdLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops scroll-to-top events while the fragment is paused. Clearing
        // visible sends the next onResume down its second branch.
        EventBus.getDefault().unregister(this);
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (visible) {
            // This branch runs only on the first resume: it gets the ViewModel, keeps the activity
            // as context, builds the list and starts the first load.
            viewModel = new ViewModelProvider(this).get(HomeTxtViewModel.class);
            context = getActivity();
            setupList();
            loadData();
        } else if (binding.recyclerView.getAdapter() == null) {
            // A recreated view gets its list set up again over the existing data.
            feedAdLoader.destroy();
            setupList();
        }
    }
}
