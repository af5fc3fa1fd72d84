/*
 * Shows a paged, pull-to-refresh list of recommended text items (classId 3). The first onResume
 * gets the view models, then calls setupList and loadRecommendations. The load-more and refresh
 * handlers only call requestRecommend and attach no observer; the one result handler in this class
 * is the observer added in loadRecommendations. Every request reuses the shared params map, which
 * each builder clears, refills and signs. applyRecommendations merges each page into dataList, and
 * each page after the first waits until both its data and a feed ad have arrived.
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

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentTxtRecommendedBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.signature.HomeTxtViewModel;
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

public class TxtRecommendedFragment extends BaseFragment1 {

    Context context;
    FragmentTxtRecommendedBinding binding;
    HomeTxtViewModel txtViewModel;
    HomeViewModel homeViewModel;
    TxtTypeListAdapter listAdapter;
    /**
     * Shared by every request builder. Each builder clears it first, so it holds only the fields
     * of the request being built at that moment.
     */
    Map<String, Object> params = new HashMap<>();
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * One-based page number. Load-more raises it, a failed later page lowers it again, and refresh
     * resets it to 1.
     */
    int page = 1;
    /**
     * A returned page of exactly this many items means more may follow.
     */
    int pageSize = 7;
    /**
     * Key returned by the server and sent back with the next request. Refresh resets it to empty
     * so the list starts over.
     */
    String recommendKey = "";
    /**
     * Cleared in onPause, so the setup in onResume runs only on the first resume.
     */
    boolean firstResume = true;
    //广告
    ExpressFeedAdManager feedAdManager;
    /**
     * Counts arrivals (page data or feed ad) for the current page. At 2 the page is merged.
     */
    int loadCount;
    /**
     * Latest page waiting to be merged. Set to null after a failed later page.
     */
    List<DataInfo> recommendList;
    /**
     * Most recent ad delivered by feedAdManager. While it is non-null, it is placed at the head of
     * each later page.
     */
    TTFeedAd feedAd;

    /**
     * Scrolls the list to its first item. Events arrive only between onResume and onPause, because
     * registration is done there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent scrollToTopEvent) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTxtRecommendedBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // feedAdManager is null if onResume never reached setupList, so it is checked before
        // destroy.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (feedAdManager != null)
            feedAdManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events reach this fragment only while it is
        // visible.
        EventBus.getDefault().unregister(this);
        firstResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The txtViewModel is scoped to this fragment, while homeViewModel is shared with the
        // activity. setupList must run first, since the observer in loadRecommendations uses
        // listAdapter.
        if (firstResume) {
            txtViewModel = new ViewModelProvider(this).get(HomeTxtViewModel.class);
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            context = getActivity();
            setupList();
            loadRecommendations();
        }
    }

    /**
     * Flips the follow state locally and redraws the row before sending the request. For example,
     * isFollow 1 sends "unFollow" and sets 0. Callers check the login first, because userInfo is
     * read without a null check. The observer ignores the response, so the local flip stays
     * whatever the server answers.
     */
    private void toggleFollow(TxtTypeListAdapter adapter, int position) {
        params.clear();
        DataInfo dataInfo = adapter.getItem(position);
        if (dataInfo.getIsFollow() == 1) {
            params.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            params.put("action", "follow");
            dataInfo.setIsFollow(1);
        }
        adapter.notifyItemChanged(position);
        params.put("toUid", dataInfo.getUserId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The sign is computed over all entries already in the map, so it must be the last one
        // put.
        params.put("sign", SignUtils.getInstance().getSign(params));
        txtViewModel.loadFollow(params).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
            }
        });
    }

    /**
     * Same local-first pattern as toggleFollow, and the count changes too. For example, collectNum
     * 12 with isCollect 1 sends "unFavorite" and leaves 11 and isCollect 0.
     */
    private void toggleFavorite(TxtTypeListAdapter adapter, int position) {
        params.clear();
        DataInfo dataInfo = adapter.getItem(position);
        if (dataInfo.getIsCollect() == 1) {
            params.put("action", "unFavorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
            dataInfo.setIsCollect(0);
        } else {
            params.put("action", "favorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
            dataInfo.setIsCollect(1);
        }
        adapter.notifyItemChanged(position);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        txtViewModel.loadCollection(params).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
            }
        });
    }

    /**
     * Builds the first-page request and observes its result.
     */
    private void loadRecommendations() {
        fillRequestParams();
        txtViewModel.loadRecommend(params).observe(this, new Observer<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onChanged(ResponseObject<HomeRecommendDataInfo> responseObj) {
                // Stops the refresh spinner on every response, whether it succeeded or failed.
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                // On code 0 the returned key is kept for the next request and the page is handed
                // to applyRecommendations.
                if (responseObj.getCode() == 0) {
                    recommendKey = responseObj.getData().getKey();
                    recommendList = responseObj.getData().getRecommendList();
                    applyRecommendations();
                } else if (page > 1) {
                    page--;
                    recommendList = null;
                    applyRecommendations();
                    listAdapter.loadMoreFail();
                }
            }
        });
    }

    private void setupList() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        listAdapter = new TxtTypeListAdapter(requireContext(), "文案");
        // Raises page, then requests a new ad and the next data page at the same time. Each
        // completion calls applyRecommendations, and whichever arrives second triggers the merge.
        listAdapter.setOnLoadMoreListener(() -> {
            page++;
            fillRequestParams();
            feedAdManager.loadAd();
            txtViewModel.requestRecommend(params);
        }, binding.recyclerView);
        // Opens the detail screen with the tapped item and its position.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            DataInfo dataInfo = (DataInfo) adapter.getItem(position);
            Intent intent = new Intent(context, TxtDetailActivity.class);
            intent.putExtra("dataInfo", dataInfo);
            intent.putExtra("position", position);
            startActivity(intent);
        });
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            DataInfo dataInfo = (DataInfo) adapter.getItem(position);
            // Returns early because a row may have no item at this position.
            if (dataInfo == null) {
                return;
            }
            if (view.getId() == R.id.portrait) {
                Intent intent = new Intent(context, UserPageActivity.class);
                intent.putExtra("userId", dataInfo.getUserId());
                startActivity(intent);
            } else if (view.getId() == R.id.follow_btn) {
                // A user who is not logged in is sent to the login screen with the action
                // "LabelTxtActivity" instead of following.
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    intent.setAction("LabelTxtActivity");
                    startActivity(intent);
                } else {
                    // An author whose name equals the log_off_name string can't be followed, and a
                    // toast says why.
                    if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                        Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    toggleFollow((TxtTypeListAdapter) adapter, position);
                }
            } else if (view.getId() == R.id.content) {
                // A userId of 0 shows the data_lose toast instead of opening the detail screen.
                if (dataInfo.getUserId() == 0) {
                    Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            } else if (view.getId() == R.id.item_comment) {
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                // The "comment" action tells the detail screen this tap came from the comment
                // button.
                intent.setAction("comment");
                startActivity(intent);
            } else if (view.getId() == R.id.item_collect) {
                if (MyApplication.getInstance().userInfo == null) {
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    intent.setAction("LabelTxtActivity");
                    startActivity(intent);
                } else {
                    toggleFavorite((TxtTypeListAdapter) adapter, position);
                }
            } else if (view.getId() == R.id.item_share) {
                // Opens the share board at the bottom of the window. A completed share is reported
                // through recordShare.
                ShareBoardPopup shareBoardPopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                shareBoardPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                shareBoardPopup.dimActivity(getActivity());
                shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                    @Override
                    public void onShared(DataInfo data, int position) {
                        recordShare(data);
                    }
                });
            }
        });
        listAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            // Long press opens the copy popup only on the two text views. Returning true consumes
            // the event.
            if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                TextView textView = (TextView) view;
                new TextCopyPopup(context, textView);
            }
            return true;
        });
        binding.recyclerView.setAdapter(listAdapter);
        // Refresh restarts from page 1 with an empty key. It loads no ad, and page 1 is applied as
        // soon as its data arrives.
        binding.refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            recommendKey = "";
            fillRequestParams();
            txtViewModel.requestRecommend(params);
        });
        // dataList is handed to the adapter here. Later it is changed in place and followed by
        // notifyDataSetChanged.
        listAdapter.setNewData(dataList);
        feedAdManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                feedAd = ad;
                // On page 1 the ad is only stored, so it counts only toward the pairing of later
                // pages.
                if (page != 1)
                    applyRecommendations();
            }
        });
    }

    /**
     * Builds the recommend request: fixed classId 3 and type 0, plus the current key, page and
     * pageSize. User fields are added only when logged in, and the sign goes last.
     */
    private void fillRequestParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 3);
        params.put("key", recommendKey);
        params.put("type", 0);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    // Later pages are applied once both the data and the feed ad have arrived
    private void applyRecommendations() {
        loadCount++;
        if (loadCount == 2 || page == 1) {
            if (recommendList != null) {
                // A full page of 7 keeps load-more open. A short page, such as 5 items, ends it.
                if (pageSize == recommendList.size())
                    listAdapter.loadMoreComplete();
                else
                    listAdapter.loadMoreEnd();
                if (page == 1) {
                    // Page 1 replaces the list, so the old items are cleared before the new page
                    // is added.
                    if (!dataList.isEmpty())
                        dataList.clear();
                    listAdapter.notifyDataSetChanged();
                } else if (feedAd != null) {
                    DataInfo<TTFeedAd> dataInfo = new DataInfo<>();
                    dataInfo.setItemType(DataInfo.ADVERT);
                    dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    dataInfo.setAdView(feedAd);
                    // The ad row goes at index 0 of the new page's items, just before they are
                    // appended.
                    recommendList.add(0, dataInfo);
                }
                dataList.addAll(recommendList);
                listAdapter.notifyDataSetChanged();
                // Clearing recommendList after addAll leaves the copied item references in
                // dataList.
                recommendList.clear();
            }
            // Resets the counter whether or not a list was merged, so the next page counts from
            // zero.
            loadCount = 0;
        }
    }

    /**
     * Reports a completed share with the item's id and classId, without user fields. The response
     * is ignored.
     */
    private void recordShare(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        txtViewModel.loadStatus(params).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
            }
        });
    }
}
