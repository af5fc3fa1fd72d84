/*
 * Picture search page inside the search activity. Its one-time setup runs on the first onResume:
 * the history database, the feed ad manager, the loading dialog, the two-column result grid, a
 * request for hot tags and the saved history list. After that it watches the activity-wide keyword
 * and searches only while it is visible. Each request rebuilds the shared params map and signs it
 * last. Results and feed ads both go through updateList: page 1 replaces the grid at once, while
 * later pages wait for both the data and the ad, then put the ad first in that page's items. A
 * search that succeeds stores its keyword in a history capped at 10 entries.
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
import com.example.wygxw.databinding.FragmentSearchPictureBinding;
import com.example.wygxw.db.SearchHistoryDb;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.adapter.SearchHistoryListAdapter;
import com.example.wygxw.ui.detail.PictureDetailActivity;
import com.example.wygxw.ui.home.MatchingPortraitActivity;
import com.example.wygxw.ui.home.search.viewmodel.SearchCommonModel;
import com.example.wygxw.ui.label.LabelPictureActivity;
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

public class SearchPictureFragment extends BaseFragment1 implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    private Context context;
    private SearchViewModel viewModel;
    private SearchHistoryDb searchHistoryDao;//搜索历史
    private ImgTypeListAdapter imgAdapter;


    ExpressFeedAdManager feedAdManager;
    String keyword;
    /**
     * One map reused by both the hot-tag and the search requests. Each build method clears it and
     * fills it again before the request is sent.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Current result page, starting at 1. A new search resets it to 1, and load-more raises it by
     * one.
     */
    private int page = 1;
    /**
     * A response holding exactly this many items means another page may exist; a smaller one ends
     * load-more.
     */
    private final int pageSize = 14;
    LoadingDialog.LoadingDialogBuilder dialogBuilder;
    LoadingDialog loadingDialog;
    private final List<DataInfo> dataList = new ArrayList<>();
    SearchCommonModel commonModel;
    private List<SearchHistory> searchHistories = new ArrayList<>();
    private List<SearchHot> hotList = new ArrayList<>();
    /**
     * Makes the setup in onResume run only on the first resume of this fragment instance.
     */
    boolean firstResume = true;

    FragmentSearchPictureBinding binding;

    /**
     * Shows the history keywords. Tapping one hides the keyboard and sets the shared keyword, and
     * that observer then runs the search.
     */
    private void setupHistoryList(final List<String> historyData) {
        binding.historyList.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<String, BaseViewHolder> mAdapter = new SearchHistoryListAdapter(context, R.layout.search_history_list_item);
        binding.historyList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                keyword = historyData.get(position);
                CommonUtils.hideSoftInput(Objects.requireNonNull(getActivity()));
                //搜索
                commonModel.setKeyword(keyword);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Deletes the keyword from the database, removes the same index from the backing
                // list, then refreshes the rows.
                if (view.getId() == R.id.delete) {
                    searchHistoryDao.deleteByKey(historyData.get(position));
                    historyData.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter.setNewData(historyData);
    }

    /**
     * Rebuilds the hot tag views from scratch. Index 0 is always the entry that loadHotSearch
     * adds, so it gets the special style and action. Every other index i maps to hotList.get(i).
     */
    private void setupHotTags(final List<String> hotTagData) {
        final FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.flowLayout.removeAllViews();

        // The list passed in always holds at least the added entry, so this check sees size 0 only
        // when called some other way.
        if (hotTagData.size() == 0) {
            binding.hotLayout.setVisibility(View.GONE);
        } else {
            binding.hotLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < hotTagData.size(); i++) {
            TextView tagView = new TextView(this.context);
            tagView.setIncludeFontPadding(false);
            tagView.setText(hotTagData.get(i));
            tagView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            tagView.setTextSize(12);
            int leftRight = CommonUtils.dp2px(context, 13);
            int topBottom = CommonUtils.dp2px(context, 6);
            tagView.setPadding(leftRight, topBottom, leftRight, topBottom);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextColor(ContextCompat.getColor(context, R.color.black_33));
            layoutParams.rightMargin = CommonUtils.dp2px(context, 12);
            layoutParams.bottomMargin = CommonUtils.dp2px(context, 12);
            tagView.setLayoutParams(layoutParams);
            //设置tagView的Id
            tagView.setId(i);

            if (i == 0) {//情侣标签
                tagView.setBackground(getResources().getDrawable(R.drawable.lover_tab_selector));
                tagView.setTextColor(getResources().getColor(R.color.lover_label));

                Drawable drawable = getResources().getDrawable(R.drawable.lover_label_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tagView.setCompoundDrawables(drawable, null, null, null);
                tagView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp1));
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, MatchingPortraitActivity.class));
                        // Starts the matching activity and also finishes the host search activity.
                        getActivity().finish();
                    }
                });

            } else {
                final int index = i;
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        SearchHot hot = hotList.get(index);
                        // A labelId of 0 opens the label page by classify id with the tag's own
                        // title. Any other value opens it by parent id and label id under the
                        // parent's name.
                        if (hotList.get(index).getLabelId() == 0) {
                            intent = LabelPictureActivity.newIntent(context, hot.getClassifyId(), 0, hotTagData.get(index));
                        } else {
                            intent = LabelPictureActivity.newIntent(context, hot.getParentId(), hot.getLabelId(), hot.getParentName());
                        }
                        startActivity(intent);
                    }
                });
            }
            binding.flowLayout.addView(tagView);
        }
    }

    private void initHistory() {
        //读取搜索历史
        searchHistories = searchHistoryDao.queryByClassifyName("美图");
        // An empty result hides the list. Any other result builds the keyword strings in stored
        // order and shows them.
        if (searchHistories != null && searchHistories.size() == 0) {//不显示历史
            binding.historyList.setVisibility(View.GONE);
        } else {
            binding.historyList.setVisibility(View.VISIBLE);
            List<String> historyData = new ArrayList<>();
            for (SearchHistory history : searchHistories) {
                historyData.add(history.getSearchKey());
            }

            setupHistoryList(historyData);
        }

        binding.clearHistory.setOnClickListener(this);
    }

    private void initPictureList() {
        //图片列表
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        imgAdapter = new ImgTypeListAdapter(context);
        imgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Without a network the load-more is marked failed and the page number stays the
                // same. Otherwise an ad request and the next page's request are both started, and
                // updateList merges them when they arrive.
                if (CommonUtils.isNetworkAvailable(context)) {
                    feedAdManager.loadAd();
                    page++;
                    buildSearchParams();
                    viewModel.searchData(params);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    imgAdapter.loadMoreFail();
                }
            }
        }, binding.recyclerView);
        imgAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return imgAdapter.getItem(position).getSpanSize();
            }
        });
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, PictureDetailActivity.class);
                // Sends the item at the tapped adapter position. This works because dataList is
                // the list handed to the adapter in setNewData.
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the remove-ads child view reacts. It opens the VIP page when a user is
                // signed in, and the login page otherwise.
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                }
            }
        });
        binding.recyclerView.setAdapter(imgAdapter);
        imgAdapter.setNewData(dataList);
    }

    boolean firstLoad = true;
    /**
     * Counts the arrivals (search data or feed ad) since the last merge. updateList resets it to
     * 0.
     */
    int responseCount;
    List<DataInfo> data;
    TTFeedAd adView;

    // Merges the search results with the feed ad once both have arrived (or immediately on the first page)
    private void updateList() {
        // Search results and ad callbacks both count toward responseCount. On page 2, say, the
        // data arriving first makes it 1 and nothing is shown; the ad then makes it 2, and both
        // are merged.
        responseCount++;
        if (responseCount == 2 || page == 1) {
            if (data != null) {
                if (pageSize == data.size()) {
                    imgAdapter.loadMoreComplete();
                } else {
                    imgAdapter.loadMoreEnd();
                }
                // A new search (page 1) empties the grid before adding the new data and never
                // inserts an ad.
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    imgAdapter.notifyDataSetChanged();
                } else if (adView != null) {
                    DataInfo info = new DataInfo();
                    info.setItemType(DataInfo.ADVERT);
                    info.setSpanSize(DataInfo.ADVERT_SPAN);
                    info.setAdView(adView);
                    // The ad item is put at the start of the new page's items, so it appears just
                    // before them in the grid.
                    this.data.add(0, info);
                }
                dataList.addAll(data);
                imgAdapter.notifyDataSetChanged();
            }
            // Reset after every pass that gets here, even when no data has arrived.
            responseCount = 0;
        }
    }


    private void initLoadingDialog() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
    }

    public static SearchPictureFragment newInstance(String param1, String param2) {
        SearchPictureFragment fragment = new SearchPictureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * History keeps at most 10 entries for this classify. Below 10, a keyword already present is
     * not stored again. At 10, unless the keyword is already present, the entry with the oldest
     * searchTime is overwritten with this keyword and the current time, so the count stays at 10.
     */
    private void saveSearchHistory(String keyword) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchKey(keyword);
        // The same classify value is sent as classId in the request params.
        searchHistory.setClassifyId(85);
        searchHistory.setClassifyName(getString(R.string.picture));
        //保存前先查询，搜索记录是否已满设置为10条，超过10条时，删除时间最久的一条
        searchHistories = searchHistoryDao.queryByClassifyName(getString(R.string.picture));
        if (searchHistories.size() < 10) {
            for(SearchHistory history: searchHistories) {//如果搜索记录中有相同的搜索内容，则不存储
                if(keyword.equals(history.getSearchKey())) {
                    return;
                }
            }
            searchHistory.setSearchTime(System.currentTimeMillis());
            searchHistoryDao.insert(searchHistory);
        } else {
            List<Long> list = new ArrayList<>();
            for (SearchHistory history : searchHistories) {
                if (keyword.equals(history.getSearchKey())) {
                    return;
                }
                list.add(history.getSearchTime());
            }
            // The oldest searchTime marks the entry to overwrite with the new keyword and the
            // current time.
            long min = Collections.min(list);
            searchHistoryDao.update(keyword, min, System.currentTimeMillis());
        }
    }

    private void searchPictures() {
        loadingDialog.show();
        // Resetting to page 1 lets updateList replace the grid as soon as the response arrives,
        // without waiting for an ad.
        page = 1;
        buildSearchParams();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }

        // The observer is attached only while firstLoad is true, and firstLoad turns false only
        // when a response arrives. Later searches just call searchData.
        if (firstLoad) {
            viewModel.getSearchResults(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> response) {
                    firstLoad = false;
                    loadingDialog.dismiss();
                    // A code of 0 means success. Only then is the keyword saved to history and the
                    // data merged. Any other code shows the response message.
                    if (response.getCode() == 0) {
                        if (binding.recyclerView.getVisibility() == View.GONE) {
                            binding.recyclerView.setVisibility(View.VISIBLE);
                        }
                        //保存搜索记录
                        saveSearchHistory(keyword);
                        data = response.getData();
                        updateList();
                    } else {
                        ToastUtils.showToast(context, response.getMessage());
                    }
                }
            });
        } else {
            viewModel.searchData(params);
        }
    }

    private void loadHotSearch() {
        buildHotParams();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        viewModel.getSearchHotList(params).observe(this, new Observer<ResponseObject<List<SearchHot>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<SearchHot>> response) {
                if (response.getCode() == 0) {
                    // Puts a fixed title at index 0, so the tag titles line up with hotList by
                    // index and setupHotTags treats index 0 as the special tag.
                    hotList = response.getData();
                    SearchHot lover = new SearchHot();
                    lover.setTitle("查找另一半情头");
                    hotList.add(0, lover);
                    List<String> hotTags = new ArrayList<>();
                    for (SearchHot hot : hotList) {
                        hotTags.add(hot.getTitle());
                    }
                    setupHotTags(hotTags);
                } else {
                    ToastUtils.showToast(context, response.getMessage());
                }
            }
        });
    }

    private void buildHotParams() {
        // The timestamp is in seconds. The signature is computed from the map as filled so far, so
        // "sign" is put in last and is not part of its own input.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 85);

        //生成签名
        String signature = SignUtils.getInstance().getSign(params);
        params.put("sign", signature);
    }

    private void buildSearchParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("type", 1);
        // The keyword comes from the field set by the keyword observer or by a tapped history
        // entry.
        params.put("keyWord", keyword);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("classId", 85);
        // User fields are added only for a signed-in user, before signing, so the signature covers
        // them when present.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        //生成签名
        String signature = SignUtils.getInstance().getSign(params);
        params.put("sign", signature);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //所有界面公用一个viewModel
        context = getContext();
        commonModel = new ViewModelProvider(requireActivity()).get(SearchCommonModel.class);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchPictureBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedAdManager != null) feedAdManager.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-time setup. The database and the ad manager must exist before initPictureList and
        // initHistory, whose listeners use them.
        if (firstResume) {
            firstResume = false;
            searchHistoryDao = new SearchHistoryDb(context);
            //获取信息流广告
            feedAdManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
                @Override
                public void onFeedAdReady(TTFeedAd adView) {
                    SearchPictureFragment.this.adView = adView;
                    updateList();
                }
            });
            initLoadingDialog();
            initPictureList();
            loadHotSearch();
            initHistory();

            commonModel.getKeyword().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String keyword) {
                    // Only the visible page reacts, so one keyword change does not start a search
                    // on every page.
                    if (isVisible()) {
                        SearchPictureFragment.this.keyword = keyword;
                        //搜索
                        searchPictures();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == binding.clearHistory) {
            // Deletes by the same literal classify name that initHistory reads by, then hides the
            // list.
            searchHistoryDao.deleteByClassifyName("美图");
            binding.historyList.setVisibility(View.GONE);
        }
    }
}
