/*
 * Drives the portrait search tab: it shows hot tags and locally stored search history, runs
 * keyword searches and pages the results into a two-column grid. All setup waits for the first
 * onResume, which creates the history store, ad loader, dialog and adapters, then observes the
 * activity-scoped keyword model. From then on, a keyword pushed by a history click or by anything
 * else sharing that model starts a page-1 search while this fragment is visible. Every request
 * rebuilds the shared requestParams map and signs it last. Page 1 is shown as soon as its data
 * arrives; each later page waits in pendingData until both the data response and the feed ad
 * callback have reached updatePortraitList.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.SearchHistory;
import com.example.wygxw.bean.SearchHot;
import com.example.wygxw.databinding.FragmentSearchPortraitBinding;
import com.example.wygxw.db.SearchHistoryDb;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.adapter.SearchHistoryListAdapter;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.home.MatchingPortraitActivity;
import com.example.wygxw.ui.home.search.viewmodel.SearchCommonModel;
import com.example.wygxw.ui.label.LabelPortraitActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SearchPortraitFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchPortraitFragment extends BaseFragment1 implements View.OnClickListener{
    // the fragment initialization parameters, e.g. mParam1, mParam2
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Shared by the hot-tag and search requests; each fill method clears it first, so it only ever
     * holds the parameters of the most recent request.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * One-based page counter; loadPortraits resets it to 1 and each accepted load-more request
     * raises it by one before the parameters are filled.
     */
    private int page = 1;
    /**
     * Also the end-of-data test: a page holding exactly 14 items keeps load-more enabled, while
     * any shorter page ends it.
     */
    private final int pageSize = 14;
    /**
     * Backs the result grid; it is mutated in place and refreshed with notifyDataSetChanged, so
     * the same list object stays with the adapter.
     */
    private final List<DataInfo> portraitList = new ArrayList<>();
    private ImgTypeListAdapter portraitAdapter;
    /**
     * Reassigned from the database by both loadSearchHistory and saveSearchHistory.
     */
    private List<SearchHistory> historyList = new ArrayList<>();
    private SearchHistoryDb historyDao;//查找历史数据库操作类

    FragmentSearchPortraitBinding binding;

    ExpressFeedAdManager adLoader;
    String keyword;

    LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    LoadingDialog loadingDialog;

    private String mParam1;
    private String mParam2;

    private Context mContext;
    private List<SearchHot> hotList = new ArrayList<>();
    private SearchViewModel viewModel;
    SearchCommonModel commonModel;
    /**
     * Counts arrivals at updatePortraitList (data responses and ad callbacks) since the last
     * merge; it is reset to 0 after each merge attempt.
     */
    int adLoadCount;
    /**
     * Latest page returned by the search observer; it is the only source updatePortraitList merges
     * from.
     */
    List<DataInfo> pendingData;
    /**
     * Most recently delivered feed ad, inserted at the front of each merged later page while it is
     * non-null.
     */
    TTFeedAd feedAd;

    /**
     * Makes the setup in onResume run once, even though onResume runs on every return to the
     * fragment.
     */
    boolean isFirstResume = true;
    /**
     * While true, loadPortraits registers the result observer; it turns false only once a response
     * has been delivered.
     */
    boolean needsFirstLoad = true;

    public SearchPortraitFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the history adapter each time; positions passed to the listeners index directly
     * into historyKeywords.
     */
    private void setupHistoryList(final List<String> historyKeywords){
        binding.historyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new SearchHistoryListAdapter(mContext, R.layout.search_history_list_item);
        binding.historyRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Publishing through commonModel rather than calling loadPortraits directly lets
                // the keyword observer set up in onResume run the search, and only if this
                // fragment is visible.
                keyword = historyKeywords.get(position);
                CommonUtils.hideSoftInput(Objects.requireNonNull(getActivity()));
                commonModel.setKeyword(keyword);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    // Deletes by keyword in the store and by position in the displayed list, so
                    // both stay in step for the tapped row.
                    historyDao.deleteByKey(historyKeywords.get(position));
                    // historyKeywords is the list handed to setNewData below, so removing from it
                    // and notifying refreshes the rows.
                    historyKeywords.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setNewData(historyKeywords);
    }

    /**
     * The tag at index i pairs with hotList entry i, because loadHotTags builds tags from hotList
     * in order after pinning its own entry at index 0.
     */
    private void showHotTags(final List<String> tags){
        // 设置相等的间距
        FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 删除所有的View,重新排列
        binding.hotFlowLayout.removeAllViews();
        // When called from loadHotTags the list always holds at least the pinned entry, so the
        // section is hidden only for an empty list passed in elsewhere.
        if (tags.size() == 0) {
            binding.hotLayout.setVisibility(View.GONE);
        } else {
            binding.hotLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = new TextView(mContext);
            tagView.setIncludeFontPadding(false);
            tagView.setText(tags.get(i));
            // 设置标签居中，圆角背景
            tagView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            tagView.setTextSize(12);
            int paddingH = CommonUtils.dp2px(mContext, 13);
            int paddingV = CommonUtils.dp2px(mContext, 6);
            tagView.setPadding(paddingH, paddingV, paddingH, paddingV);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextColor(ContextCompat.getColor(mContext,R.color.black_33));

            // 设置标签之间的间隔
            layoutParams.rightMargin = layoutParams.bottomMargin = CommonUtils.dp2px(mContext, 12);
            tagView.setLayoutParams(layoutParams);
            // Ids run 0 to n-1 in tag order.
            tagView.setId(i);
            // 第一个标签使用情头样式和图标
            if (i == 0) {
                // The first tag gets its own background, text colour and leading icon, and a click
                // on it opens the matching screen instead of a label page.
                tagView.setBackground(getResources().getDrawable(R.drawable.lover_tab_selector));
                tagView.setTextColor(getResources().getColor(R.color.lover_label));

                Drawable drawable = getResources().getDrawable(R.drawable.lover_label_icon);
                // setBounds(left, top, right, bottom)，这里将宽高设置成等于drawable的最小宽高
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tagView.setCompoundDrawables(drawable, null, null, null);
                tagView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp1));
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, MatchingPortraitActivity.class));
                        // Finishes the host activity as well, so going back from the matching
                        // screen skips this search screen.
                        getActivity().finish();
                    }
                });
            } else {
                // Copied into a final local so each click listener keeps the index of its own tag.
                final int tagIndex = i;
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchHot searchHot = hotList.get(tagIndex);

                        Intent intent;
                        // A labelId of 0 opens the label page by classify id with label 0 and the
                        // tag's own title; otherwise it opens by parent id and label id with the
                        // parent name as title.
                        if (hotList.get(tagIndex).getLabelId() == 0) {
                            intent = LabelPortraitActivity.newIntent(mContext, searchHot.getClassifyId(), 0,
                                    tags.get(tagIndex));
                        } else {
                            intent = LabelPortraitActivity.newIntent(mContext, searchHot.getParentId(),
                                    searchHot.getLabelId(), searchHot.getParentName());
                        }
                        startActivity(intent);
                    }
                });
            }
            binding.hotFlowLayout.addView(tagView);
        }
    }


    /**
     * 加载本地查找历史
     */
    private void loadSearchHistory(){
        // Queries by a literal classify name, the same literal the clear-history handler deletes
        // by.
        historyList = historyDao.queryByClassifyName("头像");
        // An empty result hides the list; otherwise each entry is reduced to its search key and
        // the adapter is rebuilt from those strings.
        if (historyList != null && historyList.size() == 0) {
            binding.historyRecyclerView.setVisibility(View.GONE);
        } else {
            binding.historyRecyclerView.setVisibility(View.VISIBLE);
            List<String> historyKeywords = new ArrayList<>();
            for (SearchHistory searchHistory : historyList){
                historyKeywords.add(searchHistory.getSearchKey());
            }
            setupHistoryList(historyKeywords);
        }
        // The clear button is wired whether or not there is any history to show.
        binding.clearHistory.setOnClickListener(this);
    }

    /**
     * Builds the result grid once; updatePortraitList is the only place that later changes its
     * contents.
     */
    private void initPortraitList(){
        binding.resultRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        portraitAdapter = new ImgTypeListAdapter(mContext);
        portraitAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Without a network the attempt is marked failed and page is left unchanged, so
                // the next attempt asks for the same page again.
                if (!CommonUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, R.string.nonet_exception);
                    portraitAdapter.loadMoreFail();
                    return;
                }
                // Each later page starts an ad load and a data request together;
                // updatePortraitList merges only after both have called back.
                adLoader.loadAd();
                page++;
                fillSearchParams();
                viewModel.searchData(requestParams);
            }

        }, binding.resultRecyclerView);

        portraitAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // 返回每个item的内容是占1列还是2列，这里是根据配置好的 SpanSize 数据决定的
                return portraitAdapter.getItem(position).getSpanSize();
            }
        });
        portraitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, PortraitDetailActivity.class);
                // The position counts every row in the grid, including any inserted ad rows.
                intent.putExtra("dataInfo", portraitList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });

        portraitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the remove-ad label reacts: logged-in users go to the VIP screen, anyone
                // else goes to login first.
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(mContext, "8"));
                    } else {
                        startActivity(new Intent(mContext, UmAkeyLoginActivity.class));
                    }
                }
            }
        });
        binding.resultRecyclerView.setAdapter(portraitAdapter);
        // Handing the field list over once lets later in-place changes plus notifyDataSetChanged
        // update the grid.
        portraitAdapter.setNewData(portraitList);
    }

    // 首页数据直接展示，之后的页要等数据和广告都返回后再合并
    private void updatePortraitList(){
        // On page 1 the first arrival merges at once. For later pages, say page 2, the data
        // response and the ad callback each add one; whichever comes first leaves the count at 1
        // and returns, and the second brings it to 2 and merges.
        adLoadCount++;
        if (adLoadCount == 2 || page == 1) {
            if (pendingData != null) {
                // Example: 14 items keeps load-more going; 9 items calls loadMoreEnd, so no
                // further page is requested.
                if (pageSize == pendingData.size()){
                    portraitAdapter.loadMoreComplete();
                }else{
                    portraitAdapter.loadMoreEnd();
                }
                // Page 1 replaces what the grid showed, as for a new keyword; later pages are
                // appended after the held ad is put in front of them.
                if (page == 1){
                    if (!portraitList.isEmpty()){
                        portraitList.clear();
                    }
                }else{
                    if (feedAd != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        // This adds to the list object returned in the response, so the ad item
                        // becomes part of pendingData itself.
                        pendingData.add(0, dataInfo);
                    }
                }
                portraitList.addAll(pendingData);
                portraitAdapter.notifyDataSetChanged();
            }

            // Reset even when pendingData is null, so the next pair of arrivals starts counting
            // from zero.
            adLoadCount = 0;
        }
    }

    private void initLoadingDialog(){
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(mContext);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = loadingDialogBuilder.create();
        // Cancelable, so the user can dismiss the dialog while a search is still running; the
        // result observer dismisses it only if it is still showing.
        loadingDialog.setCancelable(true);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchPortraitFragment.
     */
    public static SearchPortraitFragment newInstance(String param1, String param2) {
        SearchPortraitFragment fragment = new SearchPortraitFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Scoped to the activity, so the keyword it carries is shared with whatever else in the
        // activity uses this model.
        commonModel = new ViewModelProvider(requireActivity()).get(SearchCommonModel.class);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentSearchPortraitBinding.inflate(inflater);
        return binding.getRoot();
    }

    private void saveSearchHistory(String keyword){
        //添加新的查找关键字
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchKey(keyword);
        // Saved entries get classify id 24 and a name taken from the portrait string resource.
        searchHistory.setClassifyId(24);
        searchHistory.setClassifyName(getString(R.string.portrait));
        // The duplicate check runs before the count check in both branches, so a keyword already
        // stored is never added or moved.
        historyList = historyDao.queryByClassifyName(getString(R.string.portrait));
        // Below 10 stored keywords, a new keyword is inserted unless it is already present. At 10
        // or more, unless the keyword is already present, the entry with the oldest search time
        // is overwritten, so history stays capped.
        if (historyList.size() < 10) {
            for (SearchHistory history : historyList) {
                if (keyword.equals(history.getSearchKey())) {
                    return;
                }
            }
            searchHistory.setSearchTime(System.currentTimeMillis());
            historyDao.insert(searchHistory);
        } else {
            List<Long> timeList = new ArrayList<>();
            for (SearchHistory history : historyList) {
                if (keyword.equals(history.getSearchKey())) {
                    return;
                }
                timeList.add(history.getSearchTime());
            }
            // Example: with 10 stored entries and a new keyword, the smallest of their search
            // times picks the entry to overwrite, and it receives the new keyword and the current
            // time.
            historyDao.update(keyword, Collections.min(timeList), System.currentTimeMillis());
        }
    }

    private void loadPortraits(){
        // The dialog is shown before the request; the result observer closes it on the next
        // response, success or error.
        loadingDialog.show();
        page = 1;
        fillSearchParams();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        // 只在第一次注册观察者，之后直接重新请求
        if (needsFirstLoad) {
            // Load-more responses also reach the grid only through this observer, as it is the
            // only place pendingData is set.
            viewModel.getSearchResults(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    needsFirstLoad = false;
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (listResponseObject.getCode() == 0) {
                        if (binding.resultRecyclerView.getVisibility() == View.GONE) {
                            binding.resultRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // This runs for load-more pages too; the duplicate check in
                        // saveSearchHistory keeps the keyword from being stored twice.
                        saveSearchHistory(keyword);
                        pendingData = listResponseObject.getData();
                        updatePortraitList();
                    } else {
                        ToastUtils.showToast(mContext, listResponseObject.getMessage());
                    }
                }
            });
        }else{
            viewModel.searchData(requestParams);
        }
    }

    private void loadHotTags(){
        fillHotParams();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        // A fresh server list is taken as-is and a local entry with only a title is inserted at
        // index 0; showHotTags relies on that entry staying first.
        viewModel.getSearchHotList(requestParams).observe(this, new Observer<ResponseObject<List<SearchHot>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<SearchHot>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    hotList = listResponseObject.getData();
                    SearchHot searchHot = new SearchHot();
                    searchHot.setTitle("查找另一半情头");
                    hotList.add(0, searchHot);
                    List<String> hotTags = new ArrayList<>();
                    for (SearchHot hot : hotList) {
                        hotTags.add(hot.getTitle());
                    }
                    showHotTags(hotTags);
                } else {
                    ToastUtils.showToast(mContext, listResponseObject.getMessage());
                }
            }
        });
    }

    private void fillHotParams(){
        requestParams.clear();
        // Timestamp in whole seconds.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 24);
        // The signature is computed over every entry already in the map, so it must stay the last
        // put; anything added after it is left unsigned.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void fillSearchParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("type", 1);
        // Uses the keyword field as it stands; the observer in onResume and the history click set
        // it before a search starts.
        requestParams.put("keyWord", keyword);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("classId", 24);
        // Token, user name and user id are sent only when a user is logged in, and they are
        // included in the signature.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Override
    public void onClick(View v) {
        if (v == binding.clearHistory) {
            // Deletes by the same literal classify name that loadSearchHistory reads, then hides
            // the list without clearing the adapter's data.
            historyDao.deleteByClassifyName("头像");
            binding.historyRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adLoader is created only on the first onResume, so it can still be null here.
        if (adLoader != null){
            adLoader.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters in the block below. The history store and ad loader must exist before the
        // grid and history are built, because their listeners use them. The dialog must exist
        // before any search. The keyword observer comes last, so a search it triggers finds
        // everything ready.
        if (isFirstResume) {
            isFirstResume = false;
            historyDao = new SearchHistoryDb(mContext);
            adLoader = new ExpressFeedAdManager(mContext, new ExpressFeedAdManager.RenderCallback() {
                @Override
                public void onFeedAdReady(TTFeedAd ttFeedAd) {
                    feedAd = ttFeedAd;

                    updatePortraitList();
                }
            });
            initLoadingDialog();
            initPortraitList();
            loadHotTags();
            loadSearchHistory();

            // LiveData hands a newly active observer its latest value, so a keyword set before
            // this point starts a search straight away if the fragment is visible.
            commonModel.getKeyword().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // Keywords published while this fragment is not visible are skipped rather
                    // than searched.
                    if (isVisible()) {
                        keyword = s;
                        loadPortraits();
                    }
                }
            });
        }
    }
}
