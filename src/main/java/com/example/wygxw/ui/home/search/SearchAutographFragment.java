/*
 * Drives one search tab. On its first resume it wires the result list, fetches hot tags and shows
 * stored history. It then watches a keyword held in an activity-scoped SearchCommonModel, so a
 * keyword set there, including from the history list here, starts a search while this fragment is
 * visible. Every network call first rebuilds the shared requestParams map through one of the fill
 * methods, which sign the map last, and then hands it to a ViewModel whose LiveData callback
 * updates itemList and the adapter. Paging and a feed ad meet in showResults, and follow and
 * collect taps record the tapped row in currentPosition, which the response callbacks read back.
 */
package com.example.wygxw.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.SearchHistory;
import com.example.wygxw.bean.SearchHot;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.FragmentSearchAutographBinding;
import com.example.wygxw.db.SearchHistoryDb;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.SearchHistoryListAdapter;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.MatchingPortraitActivity;
import com.example.wygxw.ui.home.search.viewmodel.SearchCommonModel;
import com.example.wygxw.ui.label.LabelTxtActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.example.wygxw.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 签名搜索页面Fragment
 * 功能：
 * 1. 显示搜索历史记录
 * 2. 显示热门搜索标签
 * 3. 显示搜索结果列表
 * 4. 支持关注、收藏等操作
 */
public class SearchAutographFragment extends Fragment {

    // ==================== 常量定义 ====================

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // ==================== 视图对象 ====================

    FragmentSearchAutographBinding binding;  // ViewBinding对象
    LoadingDialog loadingDialog;  // 加载对话框

    // ==================== 数据相关 ====================

    private String param1Value;
    private String param2Value;

    private Context context;

    private SearchHistoryDb historyDb;  // 搜索历史数据库

    private SearchViewModel searchViewModel;  // 搜索ViewModel
    private TxtTypeListAdapter listAdapter;  // 文案列表适配器

    /**
     * Starts at 1. loadSearchResults resets it and load more adds one before each request, and
     * showResults treats 1 as a fresh result set that replaces the old rows.
     */
    private int page = 1;  // 当前页码
    /**
     * A page that comes back with exactly this many rows keeps loading more enabled, and any
     * shorter page ends it.
     */
    private final int pageSize = 7;  // 每页数据量

    private List<SearchHistory> historyList = new ArrayList<>();  // 搜索历史列表
    private List<SearchHot> hotList = new ArrayList<>();  // 热门搜索列表
    /**
     * Shared by every request: each fill method clears and refills it, so a request must be handed
     * to its ViewModel before the next fill call overwrites the map.
     */
    private Map<String, Object> requestParams = new HashMap<>();  // 网络请求参数

    /**
     * Given to the adapter once in setupTxtList and afterwards only changed in place, so its
     * indexes are the adapter positions that the click listeners and currentPosition use, ad rows
     * included.
     */
    private final List<DataInfo> itemList = new ArrayList<>();  // 数据列表
    /**
     * Latest page from the server; showResults may put an ad row at its front before appending it
     * to itemList.
     */
    List<DataInfo> dataList;  // 临时数据列表

    // ==================== 功能相关 ====================

    private FollowFansViewModel followViewModel;  // 关注/粉丝ViewModel
    private CollectViewModel collectViewModel;  // 收藏ViewModel

    SearchCommonModel commonModel;  // 公共搜索ViewModel

    boolean firstResume = true;  // 是否首次恢复
    boolean needRefresh = true;  // 是否尚未注册搜索结果观察

    LoadingDialog.LoadingDialogBuilder loadingBuilder;  // 加载构建器
    String keyword;  // 搜索关键词

    /**
     * 创建Fragment实例
     * @param param1 参数1
     * @param param2 参数2
     * @return 配置好的Fragment实例
     */
    public static SearchAutographFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2 and are
        // read back in onCreate, so they are kept when the system recreates the fragment.
        SearchAutographFragment fragment = new SearchAutographFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 保存搜索历史记录
     * @param str 搜索关键词
     */
    private void saveSearchHistory(String str) {
        // The entry is tagged with classify id 1 and the autograph string, and existing entries
        // are looked up under that same name, so both the duplicate check and the cap apply within
        // this category only.
        SearchHistory history = new SearchHistory();
        history.setSearchKey(str);
        history.setClassifyId(1);
        history.setClassifyName(getString(R.string.autograph));

        historyList = historyDb.queryByClassifyName(getString(R.string.autograph));
        // Below ten stored keys the new key is inserted with the current time; a key already
        // present returns early and leaves its stored time unchanged.
        if (historyList.size() < 10) {
            for (SearchHistory item : historyList) {
                if (str.equals(item.getSearchKey()))
                    return;
            }
            history.setSearchTime(System.currentTimeMillis());
            historyDb.insert(history);
        } else {
            // At ten or more, no row is inserted: the earliest stored search time is found and
            // passed to update together with the new key and the current time. For example, with
            // times 100, 250 and 400 among the ten, 100 is the one handed over.
            List<Long> timeList = new ArrayList<>();
            for (SearchHistory item : historyList) {
                if (str.equals(item.getSearchKey()))
                    return;
                timeList.add(item.getSearchTime());
            }
            historyDb.update(str, Collections.min(timeList), System.currentTimeMillis());
        }
    }

    /**
     * 加载搜索结果
     */
    private void loadSearchResults() {
        // The dialog is shown before the request and dismissed in the result callback. page is
        // reset before fillSearchParams because that method copies page into the map, so a new
        // keyword always asks for the first page.
        loadingDialog.show();
        page = 1;
        fillSearchParams();

        if (null == searchViewModel) {
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        // Only the first search registers an observer on getSearchResults; its callback sets
        // needRefresh to false, so later searches call searchData with the freshly filled map
        // instead of adding another observer.
        if (needRefresh) {
            searchViewModel.getSearchResults(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    needRefresh = false;
                    // History is written only for a successful response, using the keyword field
                    // as it stands when the response arrives.
                    if (listResponseObject.getCode() == 0) {
                        if (binding.resultRecyclerView.getVisibility() == View.GONE) {
                            binding.resultRecyclerView.setVisibility(View.VISIBLE);
                        }
                        saveSearchHistory(keyword);
                        dataList = listResponseObject.getData();
                        // For a new search page is 1 here, so showResults clears itemList and
                        // shows the rows at once without waiting for an ad.
                        showResults();
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                    }
                }
            });
        } else {
            searchViewModel.searchData(requestParams);
        }
    }

    private void loadHotSearch() {
        // The hot list request is signed by fillAdParams, which holds only ts, appId, appVersion
        // and classId 1, so no user fields are sent.
        fillAdParams();
        if (null == searchViewModel) {
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        searchViewModel.getSearchHotList(requestParams).observe(this, new Observer<ResponseObject<List<SearchHot>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<SearchHot>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    hotList = listResponseObject.getData();
                    // A fixed entry is put in front of the server list so that tag 0 becomes the
                    // special tag that setupHotTags links to MatchingPortraitActivity. Because
                    // typeList is built from hotList in order, tag index i still matches hotList
                    // index i for every server entry.
                    SearchHot hot = new SearchHot();
                    hot.setTitle("查找另一半情头");
                    hotList.add(0, hot);
                    List<String> typeList = new ArrayList<>();
                    for (SearchHot item : hotList) {
                        typeList.add(item.getTitle());
                    }
                    setupHotTags(typeList);
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds requestParams for a collect or uncollect call on one item. Clearing first keeps
     * keys from an earlier request, such as keyWord or toUid, from being signed and sent along. ts
     * is in seconds, so 12345678 ms becomes 12345.
     */
    private void fillItemParams(DataInfo dataInfo) {
        requestParams.clear();
        long tsLong = System.currentTimeMillis() / 1000;
        requestParams.put("ts", tsLong);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());

        // The token, user name and user id are added only when someone is logged in; a logged-out
        // request goes out without them.
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed over every entry put so far and added last, so it does not cover
        // itself, and any key put after this line would not be part of the signed input.
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    /**
     * Same layout as fillItemParams, but the target user goes under toUid while userId stays the
     * logged-in user's own id; used by follow and unfollow.
     */
    private void fillUserParams(int userId) {
        requestParams.clear();
        long tsLong = System.currentTimeMillis() / 1000;
        requestParams.put("ts", tsLong);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("toUid", userId);

        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    /**
     * Builds the smallest signed map: no keyword, paging or user fields, only the fixed classId 1.
     */
    private void fillAdParams() {
        requestParams.clear();
        long tsLong = System.currentTimeMillis() / 1000;
        requestParams.put("ts", tsLong);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 1);
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    /**
     * Reads keyword and page from the fields at call time, so callers set those first:
     * loadSearchResults resets page to 1 and the load-more listener increments it before calling
     * here. type and classId are fixed at 1 for this tab.
     */
    private void fillSearchParams() {
        requestParams.clear();
        long tsLong = System.currentTimeMillis() / 1000;
        requestParams.put("ts", tsLong);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("type", 1);
        requestParams.put("keyWord", keyword);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("classId", 1);

        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    /**
     * Adapter position of the row whose child view was tapped last. It is set in the child click
     * listener and read inside the collect and follow callbacks when their response arrives, not
     * when the request is sent.
     */
    private int currentPosition;

    private void collectItem(DataInfo dataInfo) {
        // The map has to be filled before the ViewModel call, since that call sends whatever
        // requestParams holds at that moment.
        fillItemParams(dataInfo);
        if (null == collectViewModel) {
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        }
        collectViewModel.getDataInfo(requestParams).observe(this, new Observer<ResponseObject<DataInfo>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<DataInfo> dataInfoResponseObject) {
                // Codes 0 and 20007 both leave the row marked as collected. Only code 0 adds one
                // to the count; 20007 shows the server message instead and leaves the count as it
                // was.
                if (dataInfoResponseObject.getCode() == 0 || dataInfoResponseObject.getCode() == 20007) {
                    itemList.get(currentPosition).setIsCollect(1);
                    if (dataInfoResponseObject.getCode() == 20007) {
                        Toast.makeText(context, dataInfoResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // For example, a count of 12 becomes 13, and notifyItemChanged redraws
                        // only that row.
                        int collectNum = itemList.get(currentPosition).getCollectNum() + 1;
                        itemList.get(currentPosition).setCollectNum(collectNum);
                    }
                    listAdapter.notifyItemChanged(currentPosition);
                } else {
                    Toast.makeText(context, dataInfoResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void followUser(int addUserId) {
        fillUserParams(addUserId);
        if (null == followViewModel) {
            followViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        followViewModel.getUserInfo(requestParams).observe(this, new Observer<ResponseObject<UserInfo>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                // Codes 0 and 10017 both update the list. Every row whose author matches the
                // tapped row's author changes, not just the tapped one, so one user shown several
                // times keeps one follow state. The state is copied from the response when it is 1
                // or 2; any other value leaves the rows unchanged, though they are still redrawn.
                if (userInfoResponseObject.getCode() == 0 || userInfoResponseObject.getCode() == 10017) {
                    for (int j = 0; j < itemList.size(); j++) {
                        if (itemList.get(j).getUserId() == itemList.get(currentPosition).getUserId()) {
                            if (userInfoResponseObject.getData().getIsFollow() == 1) {
                                itemList.get(j).setIsFollow(1);
                            } else if (userInfoResponseObject.getData().getIsFollow() == 2) {
                                itemList.get(j).setIsFollow(2);
                            }
                            listAdapter.notifyItemChanged(j);
                        }
                    }
                    if (userInfoResponseObject.getCode() == 10017) {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                } else {
                    ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                }
            }
        });
    }

    private void uncollectItem(DataInfo dataInfo){
        fillItemParams(dataInfo);
        if (null == collectViewModel) {
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        }
        collectViewModel.getStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                // Only code 0 clears the flag and subtracts one, for example 13 back to 12; any
                // other code only shows the message and leaves the row as it was.
                if (objectResponseObject.getCode() == 0) {
                    itemList.get(currentPosition).setIsCollect(0);
                    int collectNum = itemList.get(currentPosition).getCollectNum() - 1;
                    itemList.get(currentPosition).setCollectNum(collectNum);
                    listAdapter.notifyItemChanged(currentPosition);
                } else {
                    ToastUtils.showToast(context, objectResponseObject.getMessage());
                }
            }
        });
    }

    private void unfollowUser(int cancelUserId){
        fillUserParams(cancelUserId);
        if (null == followViewModel) {
            followViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        followViewModel.getFollowStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                // Codes 0 and 10018 both reset isFollow to 0 on every row by the same author as
                // the tapped row; 10018 also shows the server message.
                if (objectResponseObject.getCode() == 0 || objectResponseObject.getCode() == 10018) {
                    for (int j = 0; j < itemList.size(); j++) {
                        if (itemList.get(j).getUserId() == itemList.get(currentPosition).getUserId()) {
                            itemList.get(j).setIsFollow(0);
                            listAdapter.notifyItemChanged(j);
                        }
                    }
                    if (objectResponseObject.getCode() == 10018) {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                } else {
                    ToastUtils.showToast(context, objectResponseObject.getMessage());
                }
            }
        });
    }

    private void setupHistoryList(final List<String> keywords) {
        binding.historyRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        final BaseQuickAdapter<String, BaseViewHolder> adapter =
                new SearchHistoryListAdapter(context, R.layout.search_history_list_item);
        binding.historyRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // requireNonNull makes a detached fragment fail here with an exception rather than
                // pass null on to hideSoftInput.
                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                CommonUtils.hideSoftInput(activity);
                // A tap does not search directly. It sets the keyword on the shared
                // SearchCommonModel, and the keyword observer registered in onResume runs
                // loadSearchResults if this fragment is visible.
                keyword = keywords.get(i);
                commonModel.setKeyword(keyword);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The key is removed from the database first and then from keywords, the list
                // handed to setNewData below. The removal shifts later positions down by one, and
                // the full redraw follows.
                if (view.getId() == R.id.delete) {
                    historyDb.deleteByKey(keywords.get(i));
                    keywords.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setNewData(keywords);
    }

    private void setupHotTags(final List<String> tags) {
        // All tags are rebuilt from scratch on each call, and an empty list leaves the layout
        // hidden. One params instance is shared by every tag, so the margins set in the loop apply
        // to all of them alike.
        ViewGroup.MarginLayoutParams params =
                new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.hotFlowLayout.removeAllViews();  // 先移除旧标签

        // 根据标签数量控制 FlowLayout 显示或隐藏
        if (tags.size() == 0) {
            binding.hotFlowLayout.setVisibility(View.GONE);
        } else {
            binding.hotFlowLayout.setVisibility(View.VISIBLE);
        }

        // 创建新标签
        for (int i = 0; i < tags.size(); i++) {
            TextView view = new TextView(context);
            view.setIncludeFontPadding(false);
            view.setText(tags.get(i));
            view.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            view.setTextSize(12);
            int paddingH = CommonUtils.dp2px(context, 13);
            int paddingV = CommonUtils.dp2px(context, 6);
            view.setPadding(paddingH, paddingV, paddingH, paddingV);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            // 设置间距
            params.bottomMargin = params.rightMargin = CommonUtils.dp2px(context, 12);
            view.setLayoutParams(params);

            // 设置ID
            view.setId(i);

            // 为第一个视图设置特定样式
            if (i == 0) {
                // In the shown code tag 0 is the fixed entry inserted by loadHotSearch. It gets
                // its own background, colour and icon and opens MatchingPortraitActivity instead
                // of a label page.
                view.setBackground(getResources().getDrawable(R.drawable.lover_tab_selector));
                view.setTextColor(getResources().getColor(R.color.lover_label));
                Drawable drawable = getResources().getDrawable(R.drawable.lover_label_icon);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.setCompoundDrawables(drawable, null, null, null);
                view.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp1));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MatchingPortraitActivity.class));
                    }
                });
            } else {
                // 设置点击事件
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchHot hot = hotList.get(index);
                        // A labelId of 0 opens the label page by the hot item's classify id and
                        // the tag's own title; otherwise the parent id, label id and parent name
                        // are used.
                        if (hotList.get(index).getLabelId() == 0) {
                            startActivity(LabelTxtActivity.createIntent(context, hot.getClassifyId(), 0, tags.get(index)));
                        } else {
                            startActivity(LabelTxtActivity.createIntent(
                                    context, hot.getParentId(), hot.getLabelId(), hot.getParentName()));
                        }
                    }
                });
            }

            // 将 TextView 添加到 FlowLayout
            binding.hotFlowLayout.addView(view);
        }
    }

    private void loadHistory() {
        // An empty result hides the history list. Otherwise only the keys are passed on, in the
        // order the database returns them, and times and category stay behind.
        historyList = historyDb.queryByClassifyName("文案");
        if (null != historyList && 0 == historyList.size()) {
            binding.historyRecyclerView.setVisibility(View.GONE);
        } else {
            binding.historyRecyclerView.setVisibility(View.VISIBLE);
            List<String> searchList = new ArrayList<>();
            for (SearchHistory item : historyList) {
                searchList.add(item.getSearchKey());
            }
            setupHistoryList(searchList);
        }
    }

    private void setupTxtList() {
        // 设置 LinearLayoutManager
        binding.resultRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));

        // 创建适配器并设置点击事件
        listAdapter = new TxtTypeListAdapter(context, "");
        // Load more asks for the next feed ad and the next page together, and showResults waits
        // for both before appending. Without a network, page is not advanced and the adapter is
        // told the load failed.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    feedAdLoader.loadAd();
                    // page is incremented before fillSearchParams because that method copies the
                    // field into the map.
                    page++;
                    fillSearchParams();
                    searchViewModel.searchData(requestParams);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    listAdapter.loadMoreFail();
                }
            }
        }, binding.resultRecyclerView);

        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(context, TxtDetailActivity.class);
                // The row's DataInfo and its position go to the detail screen as extras.
                intent.putExtra("dataInfo", itemList.get(i));
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // currentPosition is set before any branch so the follow and collect callbacks can
                // find this row when their responses arrive.
                currentPosition = i;
                if (view.getId() == R.id.portrait) {
                    Intent intent1 = new Intent(context, UserPageActivity.class);
                    intent1.putExtra("userId", itemList.get(i).getUserId());
                    startActivity(intent1);
                } else if (view.getId() == R.id.follow_btn) {
                    // A logged-out user is sent to the login screen, with an action naming this
                    // source, and no request is sent.
                    if (null == MyApplication.getInstance().userInfo) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("SearchActivity_Txt_Follow");
                        startActivity(intent);
                    } else {
                        DataInfo dataInfo = itemList.get(i);
                        // Rows by a user whose name equals the log-off name only show a tip, and
                        // no follow request is sent.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isFollow 0 leads to follow, and both 1 and 2 lead to unfollow; any other
                        // value does nothing.
                        if (dataInfo.getIsFollow() == 0) {
                            followUser(dataInfo.getUserId());
                        } else if (dataInfo.getIsFollow() == 1) {
                            unfollowUser(dataInfo.getUserId());
                        } else if (dataInfo.getIsFollow() == 2) {
                            unfollowUser(dataInfo.getUserId());
                        }
                    }
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent3 = new Intent(context, TxtDetailActivity.class);
                    intent3.putExtra("dataInfo", itemList.get(i));
                    intent3.putExtra("position", i);
                    intent3.setAction("comment");
                    startActivity(intent3);
                } else if (view.getId() == R.id.item_collect) {
                    if (null == MyApplication.getInstance().userInfo) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("SearchActivity_Txt_Collect");
                        startActivity(intent);
                    } else {
                        DataInfo dataInfo = itemList.get(i);
                        // isCollect 0 collects and 1 uncollects; other values do nothing.
                        if (dataInfo.getIsCollect() == 0) {
                            collectItem(dataInfo);
                        } else if (dataInfo.getIsCollect() == 1) {
                            uncollectItem(dataInfo);
                        }
                    }
                } else if (view.getId() == R.id.content || view.getId() == R.id.content_two){
                    Intent intent3 = new Intent(context, TxtDetailActivity.class);
                    intent3.putExtra("dataInfo", itemList.get(i));
                    // Only items with isBest 1 carry the extra type with the value choice.
                    if (itemList.get(i).getIsBest() == 1) {
                        intent3.putExtra("type", "choice");
                    }
                    startActivity(intent3);
                }
            }
        });
        listAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two){
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long click, so no click follows after the copy
                // popup opens.
                return true;
            }
        });

        // 设置适配器
        binding.resultRecyclerView.setAdapter(listAdapter);
        // 更新数据
        listAdapter.setNewData(itemList);
    }

    /**
     * Called from two places: the search result callback and the feed ad callback. loadCount
     * counts those calls, rows are merged when page is 1 or on the second call, and the counter is
     * then reset. For example, on page 2 the page arriving first makes loadCount 1 and nothing is
     * shown; the ad arriving next makes it 2, and both are appended.
     */
    private void showResults() {
        loadCount++;
        if (loadCount == 2 || page == 1) {
            if (null != dataList) {
                // A full page of 7 rows keeps load more enabled, and a shorter one, for example 4
                // rows, ends it.
                if (pageSize == dataList.size()) {
                    listAdapter.loadMoreComplete();
                } else {
                    listAdapter.loadMoreEnd();
                }

                // On page 1 the old rows are cleared in place, because itemList is final and is
                // the list the adapter was given.
                if (page == 1) {
                    if (!itemList.isEmpty()) {
                        itemList.clear();
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    // The ad becomes a row of type ADVERT at the front of the new page, so it sits
                    // between the previous page and this one. When no ad has arrived yet, the page
                    // is appended without one.
                    if (feedAd != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        dataList.add(0, dataInfo);
                    }
                }
                itemList.addAll(dataList);
                listAdapter.notifyDataSetChanged();
            }
            loadCount = 0;
        }
    }

    /**
     * Created on the first resume. Its callback stores the ad and calls showResults, and it is
     * destroyed in onDestroy.
     */
    ExpressFeedAdManager feedAdLoader;
    /**
     * Number of showResults calls since the last merge. On page 1 the first call merges and resets
     * it; on later pages it reaches 2.
     */
    int loadCount;
    /**
     * Most recent ad from the loader, null until the first one arrives.
     */
    TTFeedAd feedAd;

    /**
     * Must run before the keyword observer is registered in onResume, because loadSearchResults
     * shows loadingDialog straight away. The result callback dismisses the dialog only if it is
     * still showing.
     */
    private void initLoadingDialog() {
        loadingBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingBuilder.setType(3);
        loadingBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = loadingBuilder.create();
        loadingDialog.setCancelable(true);
    }

    /**
     * 生命周期：初始化
     * 1. 获取上下文
     * 2. 初始化ViewModel
     * 3. 获取参数
     * 4. 初始化数据库
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is captured once here and used by the later callbacks, dialogs, views and
        // toasts.
        context = getContext();
        // Fetched from the activity rather than the fragment, so everything asking for it from the
        // same activity shares one instance and one keyword.
        commonModel = new ViewModelProvider(requireActivity()).get(SearchCommonModel.class);
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
        historyDb = new SearchHistoryDb(context);
    }

    /**
     * 生命周期：创建视图
     * 初始化ViewBinding
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                        Bundle savedInstanceState) {
        // The binding is kept in a field so the callbacks and setup methods can reach the views.
        binding = FragmentSearchAutographBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad loader exists only after the first onResume, hence the null check.
        if (feedAdLoader != null) {
            feedAdLoader.destroy();
        }
    }

    /**
     * 生命周期：恢复
     * 1. 初始化信息流广告
     * 2. 加载数据
     * 3. 设置数据观察
     */
    @Override
    public void onResume() {
        super.onResume();
        // All setup runs on the first resume only, so later resumes do not register the observers
        // and listeners a second time.
        if (firstResume) {
            firstResume = false;
            // historyDb is created again here, replacing the one made in onCreate.
            historyDb = new SearchHistoryDb(context);
            // The loader is created before setupTxtList, whose load-more listener calls
            // feedAdLoader.loadAd.
            feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
                @Override
                public void onFeedAdReady(TTFeedAd ttFeedAd) {
                    feedAd = ttFeedAd;
                    showResults();
                }
            });

            setupTxtList();

            loadHotSearch();

            loadHistory();
            initLoadingDialog();

            // Registered last, after the dialog exists. LiveData hands its current value to a
            // newly active observer, so a keyword set before this point is searched right away if
            // this fragment is visible. An invisible fragment ignores the change and keeps its old
            // keyword.
            commonModel.getKeyword().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if (isVisible()) {
                        keyword = s;
                        loadSearchResults();
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only delegates to the superclass; all view setup waits for the first onResume.
        super.onViewCreated(view, savedInstanceState);
    }
}
