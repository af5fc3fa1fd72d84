/*
 * Shows a two-column, paged grid of DataInfo items for one of four screens, chosen by the
 * "currentPage" argument. lazyLoad reads the arguments, builds the adapter, sets listType and
 * starts the first load for that screen. Each load method refills the shared requestParams map,
 * gets its view model and attaches an observer on every call until one reply has code 0; after
 * that, loads only call the view model again. Observers append to or replace dataList depending on
 * pageNum, and the adapter's load-more callback raises pageNum and sends the next request.
 * EventBus events reset paging and reload, and on the save screen a long click offers deleting one
 * item.
 */
package com.example.wygxw.ui.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.ListUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.example.wygxw.viewmodel.CollectViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter must exist before any observer runs, because every observer calls adapter methods;
 * lazyLoad therefore calls setupRecycler before it starts a load.
 */
public class ScreenFragment extends BaseFragment {

    /**
     * Views are bound in this order, so index 0 is the loading view and index 1 the no-network
     * view; every get(0) and get(1) below depends on it.
     */
    @BindViews({R.id.loading_data, R.id.no_network})
    List<LinearLayout> goneViews;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Set to the host activity in createContentView and used for toasts, inflating, the layout
     * manager and network checks.
     */
    private Context context;
    /**
     * One-based page of the next request. Observers compare it with 1 to choose between replacing
     * and appending. The load-more methods raise it, loadMoreFailed lowers it, and both events
     * reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per request, and also the end test: a reply with fewer items, for example 4
     * of 6, stops further load-more requests.
     */
    private int pageSize = 6;
    /**
     * Set in lazyLoad to 3, 6 or 7 depending on the screen, and passed to the detail screen as
     * "type"; it stays 0 if currentPage matches none of the four names.
     */
    private int listType;

    /**
     * List given to the adapter at construction and again through setNewData; observers change it
     * first and then notify the adapter.
     */
    private List<DataInfo> dataList = new ArrayList<>();

    /**
     * One map is reused by every request. Each build method clears it first, so no key carries
     * over from an earlier call.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    private ScreenListAdapter adapter;

    private CollectViewModel collectViewModel;
    private AccountViewModel accountViewModel;

    /**
     * Screen name read from the arguments and compared as a string at every branch; any other
     * value means no request is ever made.
     */
    private String currentPage;
    /**
     * Read from the "userId" argument and sent only as "toUid" by buildAccountParams.
     */
    private int targetUserId;

    /**
     * Each flag turns true on the first code-0 reply for its screen; while it is false, each load
     * call attaches another observer.
     */
    private boolean releaseLoaded = false;
    private boolean collectLoaded = false;
    private boolean userPageLoaded = false;
    private boolean saveLoaded = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_fragment, container, false);
        this.context = getActivity();
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroy; both subscriber methods below run on the main
        // thread.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Builds a two-column grid over dataList. The load-more callback chooses its request by
     * currentPage, and the delete-on-long-click handler is installed only on the save screen.
     */
    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
        adapter = new ScreenListAdapter(context, dataList);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The release and user page screens both use loadUserIndex with account params;
                // collect uses getDataList and save uses getList, the same calls as their first
                // loads.
                if ("MineReleaseActivity".equals(currentPage)) {
                    loadMoreRelease();
                } else if ("MineCollectActivity".equals(currentPage)) {
                    loadMoreCollect();
                } else if ("UserPageActivity".equals(currentPage)) {
                    loadMoreUserPage();
                } else if ("MySaveActivity".equals(currentPage)) {
                    loadMoreSave();
                }
            }
        }, recyclerView);

        if ("MySaveActivity".equals(currentPage)) {
            // Returning true consumes the long click, so no item click follows it.
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The item is captured at long-click time, and the delete click looks up its
                    // current position in the list.
                    final DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                    // The delete view lives inside the pressed item and stays visible until its
                    // own click hides it.
                    final TextView deleteView = (TextView) view.findViewById(R.id.delete_rl);
                    deleteView.setVisibility(View.VISIBLE);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is looked up by object; if it is no longer in the list,
                            // indexOf gives -1 and only the delete request is sent.
                            int current = adapter.getData().indexOf(dataInfo);
                            if (current >= 0) {
                                adapter.remove(current);
                            }
                            delete(dataInfo.getOpId());
                            deleteView.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
            });
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, ScreenDetailActivity.class);
                // Passes the item at the clicked position, listType and that position to the
                // detail screen.
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("type", listType);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.no_network_retry})
    void onClick(View v) {
        if (v.getId() == R.id.no_network_retry) {
            // Passes the no-network view, index 1, so retryLoad can hide it.
            retryLoad(goneViews.get(1));
        }
    }

    /**
     * With network, this shows the loading view, hides the given view and restarts the first load
     * for the current screen; pageNum is left as it is. Without network, only a toast appears.
     */
    private void retryLoad(View no_network) {
        boolean networkAvailable = CommonUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            no_network.setVisibility(View.GONE);
            if ("MineReleaseActivity".equals(currentPage)) {
                loadReleaseList();
            } else if ("MineCollectActivity".equals(currentPage)) {
                loadCollectList();
            } else if ("UserPageActivity".equals(currentPage)) {
                loadUserPageList();
            } else if ("MySaveActivity".equals(currentPage)) {
                loadSaveList();
            }
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load-more for the save screen: it calls getList, the same method loadSaveList uses, and
     * ignores the returned value.
     */
    private void loadMoreSave() {
        boolean netConnected = CommonUtils.isNetworkAvailable(context);
        if (netConnected) {
            // pageNum is raised before the params are built so the request carries the next page.
            // For example, page 1 becomes 2 and the request sends page=2, pageSize=6. A non-zero
            // reply lowers it again, so a retry asks for the same page.
            pageNum++;
            buildCollectParams();
            collectViewModel.getList(requestParams);
        } else {
            // Without network, pageNum is not raised, so the next load-more asks for the same
            // page.
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * Load-more for the user page; the account params include toUid taken from the arguments.
     */
    private void loadMoreUserPage() {
        boolean netConnected = CommonUtils.isNetworkAvailable(context);
        if (netConnected) {
            pageNum++;
            buildAccountParams();
            accountViewModel.loadUserIndex(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * Load-more for the collect screen, using collect params and getDataList.
     */
    private void loadMoreCollect() {
        boolean netConnected = CommonUtils.isNetworkAvailable(context);
        if (netConnected) {
            pageNum++;
            buildCollectParams();
            collectViewModel.getDataList(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * Load-more for the release screen; it sends the same request as the user page.
     */
    private void loadMoreRelease() {
        boolean netConnected = CommonUtils.isNetworkAvailable(context);
        if (netConnected) {
            pageNum++;
            buildAccountParams();
            accountViewModel.loadUserIndex(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    @Override
    public void lazyLoad() {
        // The arguments must be present; both keys are read on every call.
        currentPage = getArguments().getString("currentPage");
        targetUserId = getArguments().getInt("userId");
        setupRecycler();
        boolean networkAvailable = CommonUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            if ("MineReleaseActivity".equals(currentPage)) {
                // Release and user page share type 3, collect uses 6 and save uses 7.
                listType = 3;
                loadReleaseList();
            } else if ("MineCollectActivity".equals(currentPage)) {
                listType = 6;
                loadCollectList();
            } else if ("UserPageActivity".equals(currentPage)) {
                listType = 3;
                loadUserPageList();
            } else if ("MySaveActivity".equals(currentPage)) {
                listType = 7;
                loadSaveList();
            }
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            // When offline at start, no load is attempted; the retry button in the no-network view
            // leads to retryLoad.
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    /**
     * First load for the user page. The observer below handles every reply; once a code-0 reply
     * has arrived, further calls only re-run loadUserIndex.
     */
    private void loadUserPageList() {
        buildAccountParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!userPageLoaded) {
            accountViewModel.loadUserIndex(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    // A code other than 0 shows the server message and goes to loadMoreFailed,
                    // which acts only for pages above 1; on page 1 the loading view stays as it
                    // is.
                    if (listResponseObject.getCode() == 0) {
                        userPageLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        // Data is appended before the empty test, so the size counts old and new
                        // items. For example, an empty second page with 6 items shown gives size
                        // 6, takes the else branch and then hits loadMoreEnd, since 0 is less than
                        // 6.
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            // For a truly empty list, the empty view is shown without its refresh
                            // button and both overlays are hidden.
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView empty_content_refresh = view.findViewById(R.id.empty_content_refresh);
                            empty_content_refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (pageNum == 1) {
                                // Example: a refresh with 6 items shown and 6 new ones gives 12
                                // after addAll, then clear and addAll leave only the 6 new ones,
                                // and the grid scrolls to the top.
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                // On later pages the items were already appended above, so a full
                                // notify shows them.
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        // This test sits outside the empty branch, so an empty first page also
                        // ends load-more.
                        if (data.size() < pageSize) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            // The returned value is ignored and no new observer is attached.
            accountViewModel.loadUserIndex(requestParams);
        }
    }

    /**
     * First load for the collect screen: the same flow as the user page, but through
     * CollectViewModel.getDataList with collect params, which have no toUid.
     */
    private void loadCollectList() {
        buildCollectParams();
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!collectLoaded) {
            collectViewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0) {
                        collectLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView empty_content_refresh = view.findViewById(R.id.empty_content_refresh);
                            empty_content_refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (pageNum == 1) {
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        if (data.size() < pageSize) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            collectViewModel.getDataList(requestParams);
        }
    }

    /**
     * First load for the save screen through getList; it shares collectViewModel with the collect
     * load and with delete.
     */
    private void loadSaveList() {
        buildCollectParams();
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!saveLoaded) {
            collectViewModel.getList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0) {
                        saveLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView empty_content_refresh = view.findViewById(R.id.empty_content_refresh);
                            empty_content_refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (pageNum == 1) {
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        if (data.size() < pageSize) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            collectViewModel.getList(requestParams);
        }
    }

    /**
     * First load for the release screen: the same request as the user page. The view model is
     * obtained through ViewModelProvider, and the end test sits inside the non-empty branch.
     */
    private void loadReleaseList() {
        buildAccountParams();
        if (accountViewModel == null) {
            accountViewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        }
        if (!releaseLoaded) {
            accountViewModel.loadUserIndex(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0) {
                        releaseLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView empty_content_refresh = view.findViewById(R.id.empty_content_refresh);
                            empty_content_refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (pageNum == 1) {
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                            // Here loadMoreEnd runs only for a non-empty list; an empty first page
                            // gets the empty view without it.
                            if (data.size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            accountViewModel.loadUserIndex(requestParams);
        }
    }

    /**
     * Sends the removal of one saved item by its opId. The click handler has already taken the
     * item out of the adapter, so the grid does not wait for the reply.
     */
    private void delete(int opId) {
        buildOpParams(opId);
        if (collectViewModel == null) collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        // the result of the delete request is not used
        collectViewModel.getUpdateResult(requestParams).observe(this, response -> {});
    }

    /**
     * Request order matters: the map is cleared, the fields are added, and the sign is computed
     * last over every entry, so any new key must be put before the sign line. The timestamp is in
     * seconds, so 12,345,678 ms is sent as 12,345.
     */
    private void buildAccountParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 93);
        requestParams.put("page", pageNum);
        requestParams.put("pageSize", pageSize);
        requestParams.put("toUid", targetUserId);

        // Without a logged-in user, the request has no rnd, userName or userId but is still
        // signed.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // getSign is called before "sign" is in the map, so the signature does not cover itself.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Params for a single operation: no paging, classId or toUid, only opId together with the
     * common and user fields, signed last.
     */
    private void buildOpParams(int opId) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("opId", opId);

        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Same as buildAccountParams but without toUid; used by the collect and save lists.
     */
    private void buildCollectParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 93);
        requestParams.put("page", pageNum);
        requestParams.put("pageSize", pageSize);

        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in createContentView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        ListUtils.clear(dataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        // Resetting to page 1 makes the existing observer take the replace branch instead of
        // appending. If no view model exists yet, the first load for the current page is started
        // instead.
        pageNum = 1;
        if (accountViewModel == null && collectViewModel == null) {
            // retryLoad starts a first load only when network is available; otherwise only a toast
            // appears.
            retryLoad(goneViews.get(1));
            return;
        }
        // Each branch repeats the request that the screen's first load used, now with page 1 in
        // the params.
        if ("MineReleaseActivity".equals(currentPage)) {
            buildAccountParams();
            accountViewModel.loadUserIndex(requestParams);
        } else if ("MineCollectActivity".equals(currentPage)) {
            buildCollectParams();
            collectViewModel.getDataList(requestParams);
        } else if ("UserPageActivity".equals(currentPage)) {
            buildAccountParams();
            accountViewModel.loadUserIndex(requestParams);
        } else if ("MySaveActivity".equals(currentPage)) {
            buildCollectParams();
            collectViewModel.getList(requestParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEvent(DeleteEvent event) {
        int ct = event.getType();
        Log.i("wygxw", "==========ct==========" + ct);
        // Only delete events of type 5 are handled. The list is cleared before the reload, and
        // the event is ignored until accountViewModel exists, which happens only on the release
        // and user page screens.
        if (ct == 5 && accountViewModel != null) {
            pageNum = 1;
            // Clearing and notifying empties the grid at once; an observer that then receives a
            // reply with pageNum 1 takes the replace branch.
            dataList.clear();
            adapter.notifyDataSetChanged();
            buildAccountParams();
            accountViewModel.loadUserIndex(requestParams);
        }
    }

    /**
     * A later page answered with an error: the page counter steps back and the footer offers a
     * retry of the same page.
     */
    private void loadMoreFailed() {
        // Page 1 is excluded because there is no earlier page to step back to, and the footer is
        // left unchanged.
        if (pageNum > 1) {
            pageNum--;
            adapter.loadMoreFail();
        }
    }
}
