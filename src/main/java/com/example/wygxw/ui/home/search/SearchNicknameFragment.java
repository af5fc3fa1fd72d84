/*
 * Runs the nickname search screen. Before a search it shows hot-search tags and saved history;
 * after one it shows a paged result list in which feed ads are mixed. The keyword comes from an
 * activity-scoped SearchCommonModel. Once a keyword arrives, search() builds signed parameters in
 * the shared requestParams map, and the response passes through showResults() into itemList, which
 * the adapter displays. Follow and collect taps record clickPosition and patch rows of itemList in
 * place when their responses come back. Every request builder first clears the one shared map, so
 * each set of parameters must be built right before its own request.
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
import com.example.wygxw.databinding.FragmentSearchNicknameBinding;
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

/**
 * 昵称搜索结果的Fragment
 */
public class SearchNicknameFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rows shown by the result adapter: page data plus any inserted ad items. It is final because
     * setupResultList hands this same list to the adapter and later code mutates it and then
     * notifies.
     */
    private final List<DataInfo> itemList;
    private Context context;
    private String mParam1;
    private String mParam2;
    private TxtTypeListAdapter adapter;
    private List<SearchHistory> historyList;
    private List<SearchHot> hotList;
    /**
     * Current result page, starting at 1. search() resets it to 1, and load-more increments it
     * before rebuilding the search parameters.
     */
    private int page = 1;
    /**
     * Page size sent with each search; showResults compares a returned page against it to decide
     * whether more pages may exist.
     */
    private final int pageSize = 7;
    /**
     * One map reused by every build*Params method; each build clears it, so parameters from an
     * earlier request do not survive the next build.
     */
    private Map<String, Object> requestParams;
    private SearchViewModel searchViewModel;
    private FollowFansViewModel followViewModel;
    private CollectViewModel collectViewModel;
    private SearchHistoryDb historyDao;

    /**
     * The page most recently returned by a search. showResults may insert an ad item at its front
     * before appending it to itemList.
     */
    List<DataInfo> loadedList;
    /**
     * Latest feed ad delivered by feedAdLoader; it is inserted only into pages after the first.
     */
    TTFeedAd adData;
    ExpressFeedAdManager feedAdLoader;
    FragmentSearchNicknameBinding binding;
    LoadingDialog.LoadingDialogBuilder loadingBuilder;
    LoadingDialog loadingDialog;
    SearchCommonModel commonModel;
    /**
     * Row index of the last child-view tap; the collect, follow and unfollow responses read it
     * when they arrive.
     */
    int clickPosition;
    /**
     * Guards the one-time setup in onResume, so later resumes do not repeat it or register
     * observers again.
     */
    boolean needsInit = true;
    /**
     * Stays true until the first search response arrives; until then search() registers its result
     * observer.
     */
    boolean firstSearch = true;
    /**
     * Counts calls to showResults so that a later page is merged only after both its data and its
     * ad callback have arrived.
     */
    int loadCount;
    String keyword;

    public SearchNicknameFragment() {
        historyList = new ArrayList<>();
        hotList = new ArrayList<>();
        itemList = new ArrayList<>();
        requestParams = new HashMap<>();
    }

    /**
     * Stores the two strings in the arguments Bundle; onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static SearchNicknameFragment newInstance(String param1, String param2) {
        SearchNicknameFragment fragment = new SearchNicknameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records a keyword in the local nickname history, keeping at most 10 entries: below 10 it
     * inserts new keywords, and at 10 it reuses the entry with the oldest search time.
     */
    private void saveSearchHistory(String keyword) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchKey(keyword);
        // The classify id 2 matches the classId sent by buildSearchParams and buildHotParams.
        searchHistory.setClassifyId(2);
        searchHistory.setClassifyName(getString(R.string.nickname));
        boolean isExist = false;
        historyList = historyDao.queryByClassifyName(getString(R.string.nickname));
        // The history is re-read on every save, so the size and duplicate checks see the current
        // rows, including deletions made from the history list.
        if (historyList.size() < 10) {
            for (SearchHistory item : historyList) {
                if (keyword.equals(item.getSearchKey())) {
                    isExist = true;
                    break;
                }
            }
            // An existing keyword is neither re-inserted nor given a new search time.
            if (!isExist) {
                searchHistory.setSearchTime(System.currentTimeMillis());
                historyDao.insert(searchHistory);
            }
        } else {
            // History is full: overwrite the oldest entry
            List<Long> limitTimeList = new ArrayList<Long>();
            for (SearchHistory item : historyList) {
                // A keyword that is already stored ends the save, so a full history never holds
                // the same keyword twice.
                if (keyword.equals(item.getSearchKey()))
                    return;
                limitTimeList.add(item.getSearchTime());
            }
            // Example: with 10 entries whose smallest search time is 1000, the call passes the
            // keyword, 1000 and the current time, replacing that oldest entry.
            historyDao.update(keyword, Collections.min(limitTimeList), System.currentTimeMillis());
        }
    }

    /**
     * Shows the loading dialog and requests page 1 for the current keyword. The first call
     * registers the result observer. Later calls only call searchData and add no new observer;
     * load-more also uses searchData.
     */
    private void search() {
        loadingDialog.show();
        page = 1;
        buildSearchParams();
        if (searchViewModel == null)
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        if (firstSearch) {
            searchViewModel.getSearchResults(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> response) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // Cleared only once a response arrives, so any later search goes through
                    // searchData.
                    firstSearch = false;
                    if (response.getCode() == 0) {
                        if (binding.resultRecyclerView.getVisibility() == View.GONE)
                            binding.resultRecyclerView.setVisibility(View.VISIBLE);
                        // History is saved only for a successful search, with code 0; a failed
                        // search only shows the server message.
                        saveSearchHistory(keyword);
                        loadedList = response.getData();
                        showResults();
                    } else
                        ToastUtils.showToast(context, response.getMessage());
                }
            });
        } else
            searchViewModel.searchData(requestParams);
    }

    /**
     * Fetches hot-search tags for classId 2 and builds the tag row from their titles.
     */
    private void loadHotSearch() {
        buildHotParams();
        if (searchViewModel == null)
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        searchViewModel.getSearchHotList(requestParams).observe(this, new Observer<ResponseObject<List<SearchHot>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<SearchHot>> response) {
                if (response.getCode() == 0) {
                    hotList = response.getData();
                    // A fixed tag is put at index 0. setupHotTags makes index 0 open
                    // MatchingPortraitActivity, so the server tags move to indexes 1 and up and
                    // stay aligned with hotList.
                    SearchHot searchHot = new SearchHot();
                    searchHot.setTitle("查找另一半情头");
                    hotList.add(0, searchHot);
                    List<String> keywords = new ArrayList<>();
                    for (SearchHot item : hotList)
                        keywords.add(item.getTitle());
                    setupHotTags(keywords);
                } else
                    ToastUtils.showToast(context, response.getMessage());
            }
        });
    }

    /**
     * Builds signed parameters for a collect or uncollect request on one item. The user token,
     * name and id are added only when a user is logged in.
     */
    private void buildItemParams(DataInfo item) {
        requestParams.clear();
        // The timestamp is in whole seconds, for example 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", item.getId());
        requestParams.put("classId", item.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed over every entry already in the map, so it must be the last entry
        // added; any key added after it would not be covered.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Same pattern as buildItemParams, with toUid naming the user being followed or unfollowed.
     */
    private void buildFollowParams(int userId) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("toUid", userId);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Hot-search parameters carry no user fields, so the request is the same whether or not anyone
     * is logged in.
     */
    private void buildHotParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 2);
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * The page value is read at build time, so load-more must increment page before calling this.
     */
    private void buildSearchParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("type", 1);
        requestParams.put("keyWord", keyword);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("classId", 2);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Sends a collect request. Code 0 marks the row collected and adds 1 to its count. Code 20007
     * also marks the row collected and shows the message, but leaves the count unchanged. Any
     * other code only shows the message.
     */
    private void collect(DataInfo item) {
        buildItemParams(item);
        if (collectViewModel == null)
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        collectViewModel.getDataInfo(requestParams).observe(this, new Observer<ResponseObject<DataInfo>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<DataInfo> response) {
                // The row updated is the one at clickPosition when the response arrives, not
                // necessarily the item passed in.
                if (response.getCode() == 0 || response.getCode() == 20007) {
                    itemList.get(clickPosition).setIsCollect(1);
                    if (response.getCode() == 20007)
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    else {
                        int collectNum = itemList.get(clickPosition).getCollectNum() + 1;
                        itemList.get(clickPosition).setCollectNum(collectNum);
                    }
                    adapter.notifyItemChanged(clickPosition);
                } else
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows a user. On code 0 or 10017, the follow state returned by the server is copied to
     * every row by the same author.
     */
    private void follow(int addUserId) {
        buildFollowParams(addUserId);
        if (followViewModel == null)
            followViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        followViewModel.getUserInfo(requestParams).observe(this, new Observer<ResponseObject<UserInfo>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<UserInfo> response) {
                if (response.getCode() == 0 || response.getCode() == 10017) {
                    // One author can appear in several rows, so the loop matches each row on the
                    // clicked row's userId, for example rows 1 and 4 by the same user are both
                    // refreshed.
                    for (int j = 0; j < itemList.size(); j++)
                        if (itemList.get(j).getUserId() == itemList.get(clickPosition).getUserId()) {
                            // Only the returned values 1 and 2 are copied; any other value leaves
                            // the row's state as it was, though the row is still refreshed.
                            if (response.getData().getIsFollow() == 1)
                                itemList.get(j).setIsFollow(1);
                            else if (response.getData().getIsFollow() == 2)
                                itemList.get(j).setIsFollow(2);
                            adapter.notifyItemChanged(j);
                        }
                    if (response.getCode() == 10017)
                        ToastUtils.showToast(context, response.getMessage());
                } else
                    ToastUtils.showToast(context, response.getMessage());
            }
        });
    }

    /**
     * Removes a collect. Only code 0 clears the flag and lowers the count by 1, for example 5
     * becomes 4; any other code only shows the message.
     */
    private void uncollect(DataInfo item) {
        buildItemParams(item);
        if (collectViewModel == null)
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        collectViewModel.getStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> response) {
                if (response.getCode() == 0) {
                    itemList.get(clickPosition).setIsCollect(0);
                    int collectNum = itemList.get(clickPosition).getCollectNum() - 1;
                    itemList.get(clickPosition).setCollectNum(collectNum);
                    adapter.notifyItemChanged(clickPosition);
                } else
                    ToastUtils.showToast(context, response.getMessage());
            }
        });
    }

    /**
     * Unfollows a user. Code 0 or 10018 sets isFollow to 0 on every row by the clicked author, and
     * 10018 also shows the server message.
     */
    private void unfollow(int cancelUserId) {
        buildFollowParams(cancelUserId);
        if (followViewModel == null)
            followViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        followViewModel.getFollowStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> response) {
                if (response.getCode() == 0 || response.getCode() == 10018) {
                    for (int j = 0; j < itemList.size(); j++)
                        if (itemList.get(j).getUserId() == itemList.get(clickPosition).getUserId()) {
                            itemList.get(j).setIsFollow(0);
                            adapter.notifyItemChanged(j);
                        }
                    if (response.getCode() == 10018)
                        ToastUtils.showToast(context, response.getMessage());
                } else
                    ToastUtils.showToast(context, response.getMessage());
            }
        });
    }

    /**
     * Shows saved keywords. Tapping one puts it into the shared model, whose observer then runs
     * the search. Tapping delete removes the keyword from both the database and the shown list.
     */
    private void setupHistoryList(final List<String> keywords) {
        binding.historyRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        BaseQuickAdapter<String, BaseViewHolder> historyListAdapter = new SearchHistoryListAdapter(context, R.layout.search_history_list_item);
        binding.historyRecyclerView.setAdapter(historyListAdapter);
        historyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommonUtils.hideSoftInput(getActivity());
                keyword = keywords.get(position);
                // The search is not started here directly; the keyword observer registered in
                // onResume calls search().
                commonModel.setKeyword(keyword);
            }
        });
        historyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    // The keyword is deleted from the database before it is removed from the list,
                    // so the list position still names the right keyword.
                    historyDao.deleteByKey(keywords.get(position));
                    keywords.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        historyListAdapter.setNewData(keywords);
    }

    /**
     * Rebuilds the hot tag row with one styled TextView per keyword. Index 0 gets the special
     * style and opens MatchingPortraitActivity; every other tag opens LabelTxtActivity using the
     * SearchHot at the same index.
     */
    private void setupHotTags(final List<String> keywords) {
        // A single params object is shared by every tag, so all tags get the same 12dp right and
        // bottom margins.
        ViewGroup.MarginLayoutParams lParams = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.hotFlowLayout.removeAllViews();
        // An empty keyword list hides the row; views were already cleared above.
        if (keywords.size() == 0)
            binding.hotFlowLayout.setVisibility(View.GONE);
        else
            binding.hotFlowLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < keywords.size(); i++) {
            TextView tv = new TextView(context);//在java中动态添加一个view（此处为textview,再为其添加样式）
            tv.setIncludeFontPadding(false);
            tv.setText(keywords.get(i));
            tv.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            tv.setTextSize(12);
            int padding_h = CommonUtils.dp2px(context, 13);
            int padding_v = CommonUtils.dp2px(context, 6);
            tv.setPadding(padding_h, padding_v, padding_h, padding_v);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            lParams.bottomMargin = lParams.rightMargin = CommonUtils.dp2px(context, 12);
            tv.setLayoutParams(lParams);
            // The view id is set to the tag's index in keywords.
            tv.setId(i);//id表示序列
            if (i == 0) {
                tv.setBackground(getResources().getDrawable(R.drawable.lover_tab_selector));
                tv.setTextColor(getResources().getColor(R.color.lover_label));
                Drawable icon = getResources().getDrawable(R.drawable.lover_label_icon);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                tv.setCompoundDrawables(icon, null, null, null);
                tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp1));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MatchingPortraitActivity.class));
                    }
                });
            } else {
                // The index is copied into a final local so that each listener keeps its own
                // position in hotList.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchHot item = hotList.get(index);
                        // A labelId of 0 opens the label screen by classify id with the tag text
                        // as title; otherwise it opens by parent id and label id with the parent
                        // name.
                        if (hotList.get(index).getLabelId() == 0)
                            startActivity(LabelTxtActivity.createIntent(context, item.getClassifyId(), 0, keywords.get(index)));
                        else
                            startActivity(LabelTxtActivity.createIntent(context, item.getParentId(), item.getLabelId(), item.getParentName()));
                    }
                });
            }
            binding.hotFlowLayout.addView(tv);
        }
    }

    /**
     * Loads saved nickname keywords and shows them, hiding the history list when there are none.
     */
    private void loadHistory() {
        // The lookup uses a literal classify name, while saveSearchHistory uses the
        // R.string.nickname resource.
        historyList = historyDao.queryByClassifyName("网名");
        if (historyList != null && historyList.size() == 0)
            binding.historyRecyclerView.setVisibility(View.GONE);
        else {
            binding.historyRecyclerView.setVisibility(View.VISIBLE);
            List<String> keywords = new ArrayList<>();
            for (SearchHistory item : historyList)
                keywords.add(item.getSearchKey());
            setupHistoryList(keywords);
        }
    }

    /**
     * Sets up the result list. It wires load-more paging, row taps that open the detail screen,
     * child-view actions (profile, follow, comment, collect, content) and a long-press copy popup
     * on content.
     */
    private void setupResultList() {
        binding.resultRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        adapter = new TxtTypeListAdapter(context, null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests both a feed ad and the next page. showResults waits for both
                // before merging, because loadCount must reach 2.
                if (CommonUtils.isNetworkAvailable(context)) {
                    feedAdLoader.loadAd();
                    page++;
                    buildSearchParams();
                    searchViewModel.searchData(requestParams);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    // Without a network, page is not incremented, so a retry asks for the same
                    // page.
                    adapter.loadMoreFail();
                }
            }
        }, binding.resultRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", itemList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved before any branch runs, because the follow and collect responses read it
                // later.
                clickPosition = position;
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", itemList.get(position).getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("SearchActivity_Txt_Follow");
                        startActivity(intent);
                    } else {
                        DataInfo item = itemList.get(position);
                        // A row whose author name equals the logged-off placeholder name only
                        // shows a tip and sends no follow request.
                        if (item.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A state of 0 follows, while 1 and 2 both unfollow; any other value does
                        // nothing.
                        if (item.getIsFollow() == 0)
                            follow(item.getUserId());
                        else if (item.getIsFollow() == 1)
                            unfollow(item.getUserId());
                        else if (item.getIsFollow() == 2)
                            unfollow(item.getUserId());
                    }
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", itemList.get(position));
                    intent.putExtra("position", position);
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("SearchActivity_Txt_Collect");
                        startActivity(intent);
                    } else {
                        DataInfo item = itemList.get(position);
                        // A state of 0 collects and 1 uncollects; other values are ignored.
                        if (item.getIsCollect() == 0)
                            collect(item);
                        else if (item.getIsCollect() == 1)
                            uncollect(item);
                    }
                } else if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", itemList.get(position));
                    // Content taps mark featured items with the type "choice" and, unlike row
                    // taps, pass no position.
                    if (itemList.get(position).getIsBest() == 1)
                        intent.putExtra("type", "choice");
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two)
                    new TextCopyPopup(context, (TextView) view);
                // Returns true for every child long-press, so the long click counts as handled
                // even outside the content views.
                return true;
            }
        });
        binding.resultRecyclerView.setAdapter(adapter);
        // The adapter starts empty and gets itemList here. From then on, results change itemList
        // and then notify the adapter.
        adapter.setNewData(itemList);
    }

    // Runs once both the page data and the feed ad have arrived (or immediately for the first page)
    private void showResults() {
        // For page 1 the early return never applies, so results show at once. Example for page 2:
        // data arrives and loadCount becomes 1, so it returns; the ad then arrives, loadCount
        // becomes 2, and the merge runs.
        loadCount++;
        if (loadCount != 2 && page != 1)
            return;
        if (loadedList != null) {
            // The size is checked before any ad is inserted. A full page of 7 keeps load-more
            // enabled, while 5 items ends paging.
            if (pageSize == loadedList.size())
                adapter.loadMoreComplete();
            else
                adapter.loadMoreEnd();
            // A first page replaces all earlier rows, including those from a previous keyword.
            if (page == 1) {
                if (!itemList.isEmpty())
                    itemList.clear();
                adapter.notifyDataSetChanged();
            } else {
                // When no ad has arrived yet, the page is appended without one.
                if (adData != null) {
                    DataInfo adItem = new DataInfo<>();
                    adItem.setItemType(DataInfo.ADVERT);
                    adItem.setSpanSize(DataInfo.ADVERT_SPAN);
                    adItem.setAdView(adData);
                    loadedList.add(0, adItem);
                }
            }
            itemList.addAll(loadedList);
            adapter.notifyDataSetChanged();
        }
        // Reset on every pass that gets this far, including when loadedList is null, so the next
        // page starts counting from zero.
        loadCount = 0;
    }

    /**
     * Builds the search loading dialog; search() shows it and the result observer dismisses it.
     */
    private void initLoadingDialog() {
        loadingBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingBuilder.setType(3);
        loadingBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = loadingBuilder.create();
        // Cancelable, so the user can close the dialog before a response arrives.
        loadingDialog.setCancelable(true);
    }

    /**
     * The SearchCommonModel is scoped to the host activity, so a keyword set by any holder of that
     * activity-scoped model reaches this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        commonModel = new ViewModelProvider(requireActivity()).get(SearchCommonModel.class);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        historyDao = new SearchHistoryDb(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentSearchNicknameBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Releases the feed ad loader, which exists only if the first onResume ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedAdLoader != null)
            feedAdLoader.destroy();
    }

    /**
     * Performs the one-time setup on the first resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsInit) {
            needsInit = false;
            historyDao = new SearchHistoryDb(context);
            // Created before setupResultList, whose load-more listener calls it. Each ad it
            // delivers is stored and counts as one of the two arrivals showResults waits for.
            feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
                @Override
                public void onFeedAdReady(TTFeedAd ttFeedAd) {
                    adData = ttFeedAd;
                    showResults();
                }
            });
            // Order matters: the adapter, the searchViewModel created by loadHotSearch, and the
            // loading dialog must all exist before the keyword observer below can run search().
            setupResultList();
            loadHotSearch();
            loadHistory();
            initLoadingDialog();
            commonModel.getKeyword().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String keyword) {
                    // A keyword change starts a search only while this fragment is visible; a
                    // hidden instance ignores it.
                    if (isVisible()) {
                        SearchNicknameFragment.this.keyword = keyword;
                        search();
                    }
                }
            });
        }
    }
}
