/*
 * Wallpaper search screen: it shows hot search tags from the server and locally stored search
 * history, and runs a paged keyword search whose results fill a two-column grid. All setup runs
 * once, on the first onResume. After that, any keyword posted to the activity-scoped
 * SearchCommonModel, for example by a history item click, starts loadSearchResults while the
 * fragment is visible. Each request clears the shared requestParams map, refills it and signs it
 * before the SearchViewModel call. Result pages and feed ads arrive through separate callbacks,
 * and updateScreenList merges them, putting one ad row at the start of each later page; each
 * successful search is written to SearchHistoryDb.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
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
import com.example.wygxw.databinding.FragmentSearchWallpaperBinding;
import com.example.wygxw.db.SearchHistoryDb;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.adapter.SearchHistoryListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.home.MatchingPortraitActivity;
import com.example.wygxw.ui.home.search.viewmodel.SearchCommonModel;
import com.example.wygxw.ui.label.LabelScreenActivity;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 搜索壁纸
 */
public class SearchWallpaperFragment extends BaseFragment1 implements View.OnClickListener {

    FragmentSearchWallpaperBinding binding;

    /**
     * Captured in onCreate and used for every view, adapter, database and toast created here.
     */
    private Context context;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private SearchViewModel searchViewModel;
    /**
     * Shared by the hot-list and search requests; each build method clears it first, so it only
     * holds the parameters of the latest request.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    /**
     * Result page to request next; reset to 1 for each new keyword and incremented before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Sent as pageSize and also used to decide whether more pages exist: a page of exactly 14 rows
     * keeps load-more open, and anything shorter ends it.
     */
    private final int PAGE_SIZE = 14;
    /**
     * Backing list handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; it also holds inserted ad rows, so item positions count ads too.
     */
    private final List<DataInfo> screenList = new ArrayList<>();
    private ScreenListAdapter screenListAdapter;

    private SearchHistoryDb searchHistoryDb;
    private List<SearchHistory> historyList = new ArrayList<>();
    /**
     * Server hot entries plus one fixed entry added locally at index 0; its indexes line up with
     * the tag views built in showHotTags.
     */
    private List<SearchHot> hotList = new ArrayList<>();

    ExpressFeedAdManager feedAdLoader;

    /**
     * Guards the one-time setup in onResume, so later resumes do not recreate the database, ad
     * loader, adapters or observers.
     */
    boolean isFirstResume = true;
    String keyword;
    /**
     * Stays true until the first search result callback; until then loadSearchResults subscribes
     * to getSearchResults, and afterwards it only calls searchData.
     */
    boolean isFirstLoad = true;

    LoadingDialog loadingDialog;
    LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;

    SearchCommonModel commonModel;

    /**
     * Counts arrivals of a result page and of a feed ad since the last merge; updateScreenList
     * merges a later page only when both have arrived.
     */
    int adLoadCount;
    List<DataInfo> pageData;
    TTFeedAd feedAd;

    private void initHistoryList(final List<String> historyKeywords) {
        binding.historyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new SearchHistoryListAdapter(context, R.layout.search_history_list_item);
        binding.historyRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FragmentActivity activity = getActivity();
                // Throws if the fragment is no longer attached, instead of passing null to
                // hideSoftInput.
                Objects.requireNonNull(activity);
                CommonUtils.hideSoftInput(activity);
                keyword = historyKeywords.get(position);
                // Posting the keyword to the shared model fires the observer registered in
                // onResume, which runs the search.
                commonModel.setKeyword(keyword);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the delete child view reacts; the entry is removed from the database by its
                // key and then from the in-memory list at the same position.
                if (id == R.id.delete) {
                    searchHistoryDb.deleteByKey(historyKeywords.get(position));
                    historyKeywords.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setNewData(historyKeywords);
    }

    private void showHotTags(final List<String> hotTitles) {
        FlowLayout.FlowLayoutParams tagParams = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.hotFlowLayout.removeAllViews();
        // The whole hot section is hidden when there are no titles, and the old tags are cleared
        // above in either case.
        if (hotTitles.size() == 0) {
            binding.hotSearchLayout.setVisibility(View.GONE);
        } else {
            binding.hotSearchLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < hotTitles.size(); i++) {
            TextView textView = new TextView(context);
            textView.setIncludeFontPadding(false);
            textView.setText(hotTitles.get(i));
            textView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            textView.setTextSize(12);
            int paddingH = CommonUtils.dp2px(context, 13);
            int paddingV = CommonUtils.dp2px(context, 6);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            tagParams.rightMargin = CommonUtils.dp2px(context, 12);
            tagParams.bottomMargin = CommonUtils.dp2px(context, 12);
            textView.setLayoutParams(tagParams);
            // Each tag view gets its index as its id.
            textView.setId(i);

            // Index 0 is the fixed entry that loadHotSearch puts at the head of hotList. It gets
            // its own style with a left icon and, instead of opening a label screen, opens
            // MatchingPortraitActivity and finishes the host activity.
            if (i == 0) {
                textView.setBackground(getResources().getDrawable(R.drawable.lover_tab_selector));
                textView.setTextColor(getResources().getColor(R.color.lover_label));
                Drawable loverLabelIcon = getResources().getDrawable(R.drawable.lover_label_icon);
                loverLabelIcon.setBounds(0, 0, loverLabelIcon.getMinimumWidth(), loverLabelIcon.getMinimumHeight()); //设置边界
                textView.setCompoundDrawables(loverLabelIcon, null, null, null);//画在左边
                textView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp1));

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, MatchingPortraitActivity.class));
                        getActivity().finish();
                    }
                });
            } else {
                // Copy of the loop index for the listener, since the loop variable itself cannot
                // be captured.
                int position = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SearchHot item = hotList.get(position);
                        // An entry with labelId 0 opens the label screen by its classifyId, label
                        // 0 and the tag's title. Otherwise it opens by parentId and labelId with
                        // parentName as the title. Example: labelId 0 and classifyId 12 give
                        // newIntent(context, 12, 0, title).
                        Intent intent = hotList.get(position).getLabelId() == 0 ? LabelScreenActivity.newIntent(context, item.getClassifyId(), 0, hotTitles.get(position)) : LabelScreenActivity.newIntent(context, item.getParentId(), item.getLabelId(), item.getParentName());
                        startActivity(intent);
                    }
                });
            }
            binding.hotFlowLayout.addView(textView);
        }
    }

    /**
     * 初始化搜索历史记录
     */
    private void initSearchHistory() {
        // Loads the stored history for this screen's classify name, the same name that onClick
        // clears.
        historyList = searchHistoryDb.queryByClassifyName("\u58c1\u7eb8");
        // The list is hidden only when the query returned an empty list; otherwise the keys are
        // copied out in query order for the adapter.
        if (historyList != null && historyList.size() == 0) {
            binding.historyRecyclerView.setVisibility(View.GONE);
        } else {
            binding.historyRecyclerView.setVisibility(View.VISIBLE);
            List<String> keywords = new ArrayList<>();
            for (SearchHistory history : historyList) {
                keywords.add(history.getSearchKey());
            }
            initHistoryList(keywords);
        }
        binding.clearHistory.setOnClickListener(this);
    }

    private void initScreenList() {
        // Two columns; ad rows use DataInfo.ADVERT_SPAN as their span size.
        binding.searchResultRecyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
        screenListAdapter = new ScreenListAdapter(context, screenList);
        screenListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When offline, no request is made and loadMoreFail marks the load-more as failed
                // instead of leaving it loading.
                if (CommonUtils.isNetworkAvailable(context)) {
                    // The ad load and the next-page request run together; updateScreenList waits
                    // for both before it appends the page.
                    feedAdLoader.loadAd();
                    // Incremented before the parameters are built, so the request asks for the
                    // next page.
                    page++;
                    buildSearchParams();
                    searchViewModel.searchData(requestParams);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    screenListAdapter.loadMoreFail();
                }
            }
        }, binding.searchResultRecyclerView);
        screenListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent screenDetailIntent = new Intent(context, ScreenDetailActivity.class);
                // Passes the tapped item, its grid position (ad rows included), type 5 and the
                // current keyword to the detail screen.
                screenDetailIntent.putExtra("dataInfo", screenList.get(position));
                screenDetailIntent.putExtra("position", position);
                screenDetailIntent.putExtra("type", 5);
                screenDetailIntent.putExtra("keyword", keyword);
                startActivity(screenDetailIntent);
            }
        });
        binding.searchResultRecyclerView.setAdapter(screenListAdapter);
    }

    /**
     * Called both when a result page arrives and when a feed ad is ready. Page 1 is merged on its
     * first call. For later pages the first call only raises adLoadCount to 1, and the second call
     * merges. Example: page 2 results arrive, giving count 1 and nothing shown; then the ad
     * arrives, giving count 2, so the ad plus rows are appended and the count resets to 0.
     */
    private void updateScreenList() {
        adLoadCount++;
        if (adLoadCount == 2 || page == 1) {
            if (pageData != null) {
                // Checked before the ad row is inserted, so only server rows are counted: 14 rows
                // keep load-more open, while 9 rows end it.
                if (PAGE_SIZE == pageData.size()) {
                    screenListAdapter.loadMoreComplete();
                } else {
                    screenListAdapter.loadMoreEnd();
                }

                // 第一页需要删除之前的搜索数据
                if (page == 1) {
                    if (!screenList.isEmpty()) {
                        screenList.clear();
                    }
                    screenListAdapter.notifyDataSetChanged();
                } else {
                    // A later page gets the latest feed ad as its first row; if no ad has arrived
                    // yet, the page is appended without one.
                    if (feedAd != null) {
                        DataInfo<TTFeedAd> adInfo = new DataInfo<>();
                        adInfo.setItemType(DataInfo.ADVERT);
                        adInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        adInfo.setAdView(feedAd);
                        pageData.add(0, adInfo);
                    }
                }
                screenList.addAll(pageData);
                screenListAdapter.notifyDataSetChanged();
            }
            // Reset after every merge on page 1 or on the second arrival, so counting starts fresh
            // for the next page.
            adLoadCount = 0;
        }
    }

    private void initLoadingDialog() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        // The loading dialog is cancelable, so the user can close it without waiting for the
        // result.
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(true);
    }

    public SearchWallpaperFragment() {
    }

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static SearchWallpaperFragment newInstance(String param1, String param2) {
        SearchWallpaperFragment fragment = new SearchWallpaperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void saveSearchHistory(final String searchKey) {
        SearchHistory history = new SearchHistory();
        history.setSearchKey(searchKey); // 搜索关键字
        history.setClassifyId(93); // 搜索的类型id
        history.setClassifyName(getString(R.string.screen)); // 搜索的类型名称

        // The history is queried again here, so the duplicate check and the cap use the current
        // database contents.
        historyList = searchHistoryDb.queryByClassifyName(getString(R.string.screen));
        // Below 10 stored entries the key is inserted unless it is already present. At 10 or more,
        // unless the key is already present, the entry with the oldest search time is overwritten
        // with this key, so the count never grows past the cap.
        if (historyList.size() < 10) {
            for (SearchHistory searchHistory : historyList) {
                if (searchKey.equals(searchHistory.getSearchKey())) {
                    return;
                }
            }
            history.setSearchTime(System.currentTimeMillis());// 搜索时间
            searchHistoryDb.insert(history);
        } else {
            List<Long> toSort = new ArrayList<>();
            for (SearchHistory searchHistory : historyList) {
                if (searchKey.equals(searchHistory.getSearchKey())) {
                    return;
                }
                toSort.add(searchHistory.getSearchTime());
            }
            // The smallest search time is the oldest entry: times 300, 120 and 450 give 120. The
            // list holds at least 10 items here, so min never sees an empty list, and that time
            // picks the entry to overwrite.
            Long min = Collections.min(toSort);
            searchHistoryDb.update(searchKey, min, System.currentTimeMillis());
        }
    }
    /**
     * Every call starts again at page 1 for the current keyword and shows the loading dialog until
     * a response arrives.
     */
    private void loadSearchResults() {
        loadingDialog.show();
        page = 1;
        buildSearchParams();

        if (searchViewModel == null) {
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }

        if (isFirstLoad) {
            // Observed with the fragment's lifecycle; this single observer handles the result of
            // every later searchData call as well.
            searchViewModel.getSearchResults(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    // The dialog is dismissed on every response, success or error.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isFirstLoad = false;
                    if (listResponseObject.getCode() == 0) {

                        if (binding.searchResultRecyclerView.getVisibility() == View.GONE) {
                            binding.searchResultRecyclerView.setVisibility(View.VISIBLE);
                        }

                        //保存搜索历史
                        saveSearchHistory(keyword);

                        pageData = listResponseObject.getData();
                        updateScreenList();
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                    }
                }
            });
        } else {
            // Later searches reuse the observer registered on the first load instead of adding
            // another one.
            searchViewModel.searchData(requestParams);
        }
    }

    private void loadHotSearch() {
        buildHotParams();
        if (searchViewModel == null) {
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }

        searchViewModel.getSearchHotList(requestParams).observe(this, new Observer<ResponseObject<List<SearchHot>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<SearchHot>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    // The server list replaces hotList, so positions in it match the tags about to
                    // be built.
                    hotList = listResponseObject.getData();

                // The fixed first entry carries only a title; showHotTags handles index 0 on its
                // own and never reads this entry's ids.
                SearchHot searchHot = new SearchHot();
                searchHot.setTitle("查找另一半情头");
                hotList.add(0, searchHot);

                List<String> hotTitles = new ArrayList<>();
                // Titles are collected in hotList order, so tag index i refers to hotList.get(i).
                for (Iterator<SearchHot> iterator = hotList.iterator(); iterator.hasNext();) {
                    SearchHot hot = iterator.next();
                    hotTitles.add(hot.getTitle());
                }
                showHotTags(hotTitles);
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                }
            }
        });
    }

    private void buildHotParams() {
        requestParams.clear();
        // Timestamp in seconds: 12,345 ms becomes 12.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 93);
        // The signature is computed over all other entries before sign itself is added, so it
        // never covers its own value.
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    private void buildSearchParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("type", 1);
        requestParams.put("keyWord", keyword);
        requestParams.put("page", page);
        requestParams.put("pageSize", PAGE_SIZE);
        requestParams.put("classId", 93);

        // Logged-in users add token, user name and user id before signing, so the signature covers
        // them.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    @Override
    public void onClick(View view) {
        // Clears the stored history for this screen's classify name and hides the list without
        // rebuilding its adapter.
        if (view == binding.clearHistory) {
            searchHistoryDb.deleteByClassifyName("\u58c1\u7eb8");
            binding.historyRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Scoped to the host activity, so the keyword is shared with anything else in that
        // activity using the same model.
        commonModel = new ViewModelProvider(requireActivity()).get(SearchCommonModel.class);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the container is not used.
        binding = FragmentSearchWallpaperBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad loader exists only after the first onResume, so it may still be null here.
        if (feedAdLoader != null) {
            feedAdLoader.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isFirstResume) {
            isFirstResume = false;
            searchHistoryDb = new SearchHistoryDb(context);
            // Each ready ad is kept as the latest one and counts as one arrival toward the next
            // page merge.
            feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
                @Override
                public void onFeedAdReady(TTFeedAd ttFeedAd) {
                    feedAd = ttFeedAd;
                    updateScreenList();
                }
            });
            // The adapter is set up before any search can run, since the keyword observer is
            // registered last.
            initScreenList();
            loadHotSearch();
            initSearchHistory();
            initLoadingDialog();
            commonModel.getKeyword().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // A keyword posted while this fragment is not visible is ignored here and does
                    // not start a search.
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
        super.onViewCreated(view, savedInstanceState);
    }
}
