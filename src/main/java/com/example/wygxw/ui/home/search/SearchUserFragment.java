/*
 * Shows the user side of a search screen: a two-column grid of at most ten ranked users, the
 * stored user search history, and a paged list of matching users with follow buttons. Setup runs
 * once, on the first onResume, and then listens to a keyword held in an activity-scoped
 * SearchCommonModel. Each new keyword, whether set elsewhere or picked from the history list,
 * starts a search only while the fragment is visible. Every request is built into the one shared
 * requestParams map, which each build*Params method clears, fills and signs, so a map must be
 * built right before the view-model call that uses it. Search results, including later pages, land
 * in the users list that backs the result adapter, and each successful search stores its keyword
 * in a SearchHistoryDb that this code never grows past ten entries.
 */
package com.example.wygxw.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Ranking;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.SearchHistory;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.FragmentSearchUserBinding;
import com.example.wygxw.db.SearchHistoryDb;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.FollowFansListAdapter;
import com.example.wygxw.ui.adapter.SearchHistoryListAdapter;
import com.example.wygxw.ui.adapter.SearchUserHotAdapter;
import com.example.wygxw.ui.home.search.viewmodel.SearchCommonModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.example.wygxw.viewmodel.RankingViewModel;
import com.example.wygxw.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must keep a public no-argument constructor, because the framework recreates fragments through
 * it; arguments go in through newInstance.
 */
public class SearchUserFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    FragmentSearchUserBinding binding;

    private Context context;

    LoadingDialog loadingDialog;

    LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;

    /**
     * One-based page of search results. searchUsers resets it to 1, loadMoreUsers increments it
     * before rebuilding the parameters, and the result observer clears the list only when it is 1.
     */
    private int page = 1;
    /**
     * Requested page size, and the threshold for paging: a page with exactly 14 rows leaves
     * loading more open, while fewer rows end it.
     */
    private final int PAGE_SIZE = 14;

    private SearchHistoryDb historyDb;
    private List<SearchHistory> searchHistories = new ArrayList<>();
    /**
     * Single parameter map shared by every request. Each build method clears it first, so only the
     * keys of the most recently built request are present.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    /**
     * Row index of the last follow tap. The follow and unfollow response handlers read the user id
     * from this row, not from the id passed in.
     */
    int clickedPosition;
    /**
     * Backing list of the result adapter. It is changed in place, and each change is followed by a
     * notify call on followFansAdapter.
     */
    private final List<UserInfo> users = new ArrayList<>();
    /**
     * Ranking entries shown in the hot-user grid. Click handling indexes into this list by adapter
     * position.
     */
    private final List<Ranking> rankings = new ArrayList<>();

    /**
     * View models are created lazily on first use, through this fragment's ViewModelProvider.
     */
    private SearchViewModel searchViewModel;
    private FollowFansViewModel followFansViewModel;
    private RankingViewModel rankingViewModel;

    /**
     * Activity-scoped model whose keyword LiveData drives searches. The history list writes to it
     * and onResume observes it.
     */
    SearchCommonModel searchCommonModel;

    private FollowFansListAdapter followFansAdapter;

    /**
     * Current search keyword, set from the shared model or a history tap, and read by
     * buildSearchParams and saveSearchHistory.
     */
    String keyword;
    /**
     * True until the one-time setup in onResume has run.
     */
    boolean initialized = true;
    /**
     * True until the first search response arrives. Before that, searchUsers subscribes to the
     * results LiveData; afterwards it only calls searchData.
     */
    boolean firstSearch = true;

    public SearchUserFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle so they survive recreation; onCreate reads
     * them back.
     */
    public static SearchUserFragment newInstance(String param1, String param2) {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the search result list with paging, item clicks and follow buttons.
     */
    private void setupUserList() {
        binding.userList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));

        followFansAdapter = new FollowFansListAdapter(context, R.layout.follow_fans_list_item);
        // Load-more only advances the page and sends the request. The results come back through
        // the observer registered in searchUsers.
        followFansAdapter.setOnLoadMoreListener(() -> {
            loadMoreUsers();
        }, binding.userList);
        followFansAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, UserPageActivity.class);
                // Position can index users directly because users is the same list handed to the
                // adapter in setNewData.
                intent.putExtra("userId", users.get(position).getUserId());
                startActivity(intent);
            }
        });
        followFansAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.follow:
                        if (MyApplication.getInstance().userInfo == null) {
                            // Not logged in: go to login first
                            Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                            intent.setAction("SearchActivity_User_Follow");
                            startActivity(intent);
                        } else {
                            // Saved so the asynchronous response handler knows which row was
                            // tapped.
                            clickedPosition = position;
                            UserInfo user = users.get(position);
                            // The name is compared with a string resource, so a row whose name
                            // equals it shows a tip instead of sending a request.
                            if (user.getUserName().equals(getString(R.string.log_off_name))) {
                                // Deregistered accounts cannot be followed
                                Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            } else {
                                // isFollow 0 sends a follow request; 1 and 2 both send an unfollow
                                // request, and any other value does nothing.
                                if (user.getIsFollow() == 0) {
                                    followUser(user.getUserId());
                                } else if (user.getIsFollow() == 1) {
                                    unfollowUser(user.getUserId());
                                } else if (user.getIsFollow() == 2) {
                                    unfollowUser(user.getUserId());
                                }
                            }
                        }
                        break;
                }
            }
        });
        // Giving the adapter the users list itself lets later in-place edits show after notify
        // calls.
        followFansAdapter.setNewData(users);
        binding.userList.setAdapter(followFansAdapter);
    }

    /**
     * Requests the next page of search results.
     */
    private void loadMoreUsers() {
        // Without a network the page is not advanced, and loadMoreFail lets the adapter offer
        // another try.
        if (CommonUtils.isNetworkAvailable(context)) {
            // Incremented before the parameters are built, so the request asks for the next page;
            // after a first search page is 1, so this call requests page 2.
            page++;
            buildSearchParams();
            // No observer is attached here. The response is handled by the one registered in
            // searchUsers, which appends rows when page is above 1.
            searchViewModel.searchData(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            followFansAdapter.loadMoreFail();
        }
    }

    /**
     * Follows the given user and updates every matching row.
     */
    private void followUser(int userId) {
        // Rebuilds the shared map with toUid and the login fields, then signs it.
        buildFollowParams(userId);
        if (followFansViewModel == null) {
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        followFansViewModel.getUserInfo(requestParams).observe(this,
                new Observer<ResponseObject<UserInfo>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<UserInfo> responseObject) {
                        // Codes 0 and 10017 both update rows, and 10017 also shows the server
                        // message. Any other code only shows the message.
                        if (responseObject.getCode() == 0 || responseObject.getCode() == 10017) {
                            for (int i = 0; i < users.size(); i++) {
                                // Rows are matched on the clicked row's user id, so if the same
                                // user appears in several rows, every copy is updated.
                                if (users.get(i).getUserId() == users.get(clickedPosition).getUserId()) {
                                    // The new state comes from the returned user data. A value
                                    // other than 1 or 2 leaves the stored state unchanged but
                                    // still refreshes the row.
                                    if (responseObject.getData().getIsFollow() == 1) {
                                        users.get(i).setIsFollow(1);
                                    } else if (responseObject.getData().getIsFollow() == 2) {
                                        users.get(i).setIsFollow(2);
                                    }
                                    followFansAdapter.notifyItemChanged(i);
                                }
                            }
                            if (responseObject.getCode() == 10017) {
                                ToastUtils.showToast(context, responseObject.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(context, responseObject.getMessage());
                        }
                    }
                });
    }

    /**
     * Unfollows the given user and updates every matching row.
     */
    private void unfollowUser(int userId) {
        buildFollowParams(userId);
        if (followFansViewModel == null) {
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        followFansViewModel.getFollowStatus(requestParams).observe(this,
                new Observer<ResponseObject<Object>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                        // Codes 0 and 10018 both reset every matching row to 0; 10018 also shows
                        // the server message.
                        if (responseObject.getCode() == 0 || responseObject.getCode() == 10018) {
                            for (int i = 0; i < users.size(); i++) {
                                if (users.get(i).getUserId() == users.get(clickedPosition).getUserId()) {
                                    users.get(i).setIsFollow(0);
                                    followFansAdapter.notifyItemChanged(i);
                                }
                            }
                            if (responseObject.getCode() == 10018) {
                                ToastUtils.showToast(context, responseObject.getMessage());
                            }
                        } else {
                            ToastUtils.showToast(context, responseObject.getMessage());
                        }
                    }
                });
    }

    /**
     * Loads the hot user ranking and shows at most ten entries.
     */
    private void loadRankingList() {
        // Overwrites the shared map, so no other request may be built between this call and
        // getRankingList.
        buildRankingParams();
        if (rankingViewModel == null) {
            rankingViewModel = new ViewModelProvider(this).get(RankingViewModel.class);
        }
        rankingViewModel.getRankingList(requestParams).observe(this,
                new Observer<ResponseObject<List<Ranking>>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<List<Ranking>> responseObject) {
                        if (responseObject.getCode() == 0) {
                            List<Ranking> list = responseObject.getData();
                            // The grid is configured only after a successful response, inside this
                            // handler.
                            binding.hotUserList.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
                            binding.hotUserList.setHasFixedSize(true);
                            binding.hotUserList.addItemDecoration(new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context)
                                    .setSpace(CommonUtils.dp2px(context, 20.0F))
                                    .setColor(R.color.white).build());
                            BaseQuickAdapter adapter;
                            adapter = new SearchUserHotAdapter(context, R.layout.search_user_hot_item);
                            binding.hotUserList.setAdapter(adapter);

                            // Copies entries until index 10 is reached. With 15 entries, indices 0
                            // to 9 are added and the loop breaks at 10; with 6 entries, all are
                            // added.
                            for (int i = 0; i < list.size(); i++) {
                                if (i != 10) {
                                    rankings.add(list.get(i));
                                    adapter.setNewData(rankings);
                                } else {
                                    break;
                                }
                            }
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(context, UserPageActivity.class);
                                    // Indexes rankings, the list handed to this adapter, by
                                    // position.
                                    intent.putExtra("userId", rankings.get(position).getUserId());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ToastUtils.showToast(context, responseObject.getMessage());
                        }
                    }
                });
    }

    /**
     * Reads the stored user search history and shows it when not empty.
     */
    private void loadSearchHistory() {
        // Only entries stored under the localized user name are read, which is the same name
        // saveSearchHistory writes.
        searchHistories = historyDb.queryByClassifyName(getString(R.string.user));

        // An empty list hides the section. A non-empty one shows it with one keyword per stored
        // entry, in the order the query returns them.
        if (searchHistories != null && searchHistories.size() == 0) {
            binding.searchHistoryLayout.setVisibility(View.GONE);
        } else {
            binding.searchHistoryLayout.setVisibility(View.VISIBLE);
            List<String> historyKeywords = new ArrayList<>();
            for (SearchHistory history : searchHistories) {
                historyKeywords.add(history.getSearchKey());
            }
            showSearchHistory(historyKeywords);
        }
    }

    /**
     * Shows the history keywords; a tap searches again, the delete button removes the entry.
     */
    private void showSearchHistory(final List<String> historyKeywords) {
        binding.searchHistoryList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        binding.searchHistoryList.setHasFixedSize(true);

        BaseQuickAdapter<String, BaseViewHolder> adapter = new SearchHistoryListAdapter(context, R.layout.search_history_list_item);
        adapter.openLoadAnimation();
        binding.searchHistoryList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommonUtils.hideSoftInput(getActivity());
                keyword = historyKeywords.get(position);
                // Setting the keyword on the shared model triggers the observer from onResume,
                // which runs searchUsers while this fragment is visible.
                searchCommonModel.setKeyword(keyword);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.delete:
                        // The entry is removed from the database by keyword and from the displayed
                        // list by position, and then the whole list is refreshed.
                        historyDb.deleteByKey(historyKeywords.get(position));
                        historyKeywords.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        adapter.setNewData(historyKeywords);
    }

    /**
     * Builds the cancelable loading dialog that searchUsers shows and the search observer
     * dismisses.
     */
    private void initLoadingDialog() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.search_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(true);
    }

    /**
     * Stores the keyword; with ten entries stored, the oldest one is replaced instead.
     */
    private void saveSearchHistory(String keyword) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchKey(keyword);
        searchHistory.setClassifyId(0);
        searchHistory.setClassifyName(getString(R.string.user));
        // Queried again on each save, so the count and the duplicate check reflect what is stored
        // now.
        searchHistories = historyDb.queryByClassifyName(getString(R.string.user));
        // Below ten stored entries, the keyword is inserted only if it is not already stored. At
        // ten or more, the entry with the smallest search time is overwritten with this keyword,
        // unless the keyword is already stored.
        if (searchHistories.size() < 10) {
            boolean exist = false;
            for (SearchHistory history : searchHistories) {
                if (keyword.equals(history.getSearchKey())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                searchHistory.setSearchTime(System.currentTimeMillis());
                historyDb.insert(searchHistory);
            }
        } else {
            List<Long> times = new ArrayList<>();
            for (SearchHistory history : searchHistories) {
                // A keyword that is already stored exits before any overwrite, leaving all times
                // unchanged.
                if (keyword.equals(history.getSearchKey())) {
                    return;
                }
                times.add(history.getSearchTime());
            }
            // The oldest entry is picked by minimum search time. With stored times 100, 50 and
            // 300, the entry at 50 is rewritten with this keyword and the current time.
            Long time = Collections.min(times);
            historyDb.update(keyword, time, System.currentTimeMillis());
        }
    }

    /**
     * Searches users for the current keyword, starting at the first page.
     */
    private void searchUsers() {
        // The dialog is shown for every fresh search and dismissed by the result observer when a
        // response arrives.
        loadingDialog.show();
        // Starting from page 1 makes the observer clear the previous results before adding the new
        // ones.
        page = 1;
        buildSearchParams();
        if (searchViewModel == null) {
            searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        }
        if (firstSearch) {
            // Subscribed only on the first search. Later searches and load-more pages call
            // searchData and rely on this observer to receive their results.
            searchViewModel.getSearchResults(requestParams).observe(this,
                    new Observer<ResponseObject<List<DataInfo>>>() {
                        @Override
                        public void onChanged(@Nullable ResponseObject<List<DataInfo>> responseObject) {
                            firstSearch = false;
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (responseObject.getCode() == 0) {
                                if (binding.userList.getVisibility() == View.GONE) {
                                    binding.userList.setVisibility(View.VISIBLE);
                                }

                                // Runs on every successful response, including later pages; the
                                // duplicate check keeps the same keyword from being stored twice.
                                saveSearchHistory(keyword);
                                List<DataInfo> list = responseObject.getData();
                                // Page 1 means a new search, so old rows are cleared and the
                                // adapter is told before the new rows are appended. Higher pages
                                // only append.
                                if (page == 1) {
                                    if (!users.isEmpty()) {
                                        users.clear();
                                    }
                                    followFansAdapter.notifyDataSetChanged();
                                }

                                // Each DataInfo is copied into a UserInfo holding only the fields
                                // the follow list uses.
                                for (int i = 0; i < list.size(); i++) {
                                    UserInfo info = new UserInfo();
                                    info.setUserId(list.get(i).getUserId());
                                    info.setUserName(list.get(i).getUserName());
                                    info.setPortrait(list.get(i).getPortrait());
                                    info.setAutograph(list.get(i).getAutograph());
                                    info.setIsFollow(list.get(i).getIsFollow());
                                    users.add(info);
                                }
                                followFansAdapter.notifyDataSetChanged();
                                // With PAGE_SIZE 14, a 14-row page keeps load-more open, while 9
                                // rows, or 0, end it.
                                if (list.size() == PAGE_SIZE) {
                                    followFansAdapter.loadMoreComplete();
                                }
                                if (list.size() < PAGE_SIZE) {
                                    followFansAdapter.loadMoreEnd();
                                }
                            } else {
                                ToastUtils.showToast(context, responseObject.getMessage());
                            }
                        }
                    });
        } else {
            searchViewModel.searchData(requestParams);
        }
    }

    /**
     * Builds the signed parameters for following or unfollowing a user.
     */
    private void buildFollowParams(int userId) {
        // Cleared first because the map is shared; otherwise stale keys such as keyWord or page
        // would be signed and sent with a follow request.
        requestParams.clear();
        // Timestamp in whole seconds; for example, 12345678 ms becomes 12345.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("toUid", userId);
        // Login fields are added only when a user is logged in. Without them, the request carries
        // only the other keys.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed over every entry put so far, so it must be the last put; any
        // key added after it is not covered.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Builds the signed parameters for the user ranking request.
     */
    private void buildRankingParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("type", 2);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Builds the signed parameters for the user search request.
     */
    private void buildSearchParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("type", 2);
        // keyWord and page are read from the fields at build time, so keyword and page must be set
        // before this is called.
        requestParams.put("keyWord", keyword);
        requestParams.put("page", page);
        requestParams.put("pageSize", PAGE_SIZE);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; later code uses this stored context instead of calling getContext again.
        context = getContext();
        // Scoped to the hosting activity, so anything else in that activity that asks for
        // SearchCommonModel gets this same instance.
        searchCommonModel = new ViewModelProvider(requireActivity()).get(SearchCommonModel.class);

        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container; the fragment manager attaches the returned root.
        binding = FragmentSearchUserBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag limits setup to the first resume of this instance; later resumes do nothing
        // here.
        if (initialized) {
            initialized = false;
            // The database and the dialog are created before the list and the history are set up,
            // because loadSearchHistory reads historyDb and searches show the dialog.
            historyDb = new SearchHistoryDb(context);
            initLoadingDialog();
            setupUserList();
            loadRankingList();
            loadSearchHistory();

            // Observed with the fragment as owner. LiveData hands a newly active observer the
            // latest keyword, if one is already set.
            searchCommonModel.getKeyword().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // isVisible filters out keyword changes while this fragment is hidden, so only
                    // a visible instance runs a search.
                    if (isVisible()) {
                        keyword = s;
                        searchUsers();
                    }
                }
            });
        }
    }
}
