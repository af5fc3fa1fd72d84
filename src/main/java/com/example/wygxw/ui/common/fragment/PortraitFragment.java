/*
 * Shows a paged two-column grid of DataInfo items for one of four screens, chosen by the
 * "currentPage" argument: releases, collected items, a user's page, or saved items. lazyLoad reads
 * the arguments, builds the adapter and starts the first request. Each load method rebuilds the
 * shared params map with signed request fields, then observes the LiveData of a CollectViewModel
 * or AccountViewModel once and reuses that path for later pages. The shared page counter and
 * dataList decide what each response does: page 1 replaces the list, later pages append, and a
 * short page ends load-more. EventBus events reset to page 1 and reload, and on the saved screen a
 * long press offers a delete button on an item.
 */
package com.example.wygxw.ui.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.ListUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.example.wygxw.viewmodel.CollectViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PortraitFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Index 0 is the loading view and index 1 the no-network view, following the order of the ids;
     * the code refers to them only by these indexes.
     */
    @BindViews({R.id.loading_data, R.id.no_network})
    List<LinearLayout> goneViews;

    private Context activity;
    /**
     * One-based number of the last requested page; load-more increments it before the request and
     * loadMoreFailed steps it back.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a response with fewer items than this marks the end of the
     * list.
     */
    private int pageSize = 10;
    /**
     * Items shown in the grid; on page 1 the adapter is handed this list, and the span lookup and
     * item click read it by adapter position.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    private ImgTypeListAdapter adapter;
    /**
     * Name of the hosting screen from the arguments; it selects which of the four load paths runs
     * in every dispatch below, and any other value loads nothing.
     */
    private String currentPage;
    /**
     * One request map shared by all requests; each fill method clears and rebuilds it, so it holds
     * only the latest request's fields.
     */
    private Map<String, Object> params = new HashMap<>();
    private CollectViewModel collectViewModel;
    /**
     * Each loaded flag becomes true on the first successful response of its path; after that the
     * path calls its view model again without observing the result anew.
     */
    private boolean releaseLoaded = false;
    private AccountViewModel accountViewModel;
    /**
     * Target user id from the arguments, sent as toUid; Bundle.getInt gives 0 when the argument is
     * missing.
     */
    private int userId;
    private boolean collectLoaded = false;
    private boolean userPageLoaded = false;
    private boolean savedLoaded = false;

    @Override
    public void lazyLoad() {
        // currentPage is read before initRecyclerView because that method uses it to decide
        // whether items get the long-press delete.
        currentPage = getArguments().getString("currentPage");
        userId = getArguments().getInt("userId");
        // The adapter must exist before any load, since the response callbacks and the load-more
        // listener use it.
        initRecyclerView();

        if (CommonUtils.isNetworkAvailable(activity)) {
            if ("MineReleaseActivity".equals(currentPage)) {
                loadRelease();
            } else if ("MineCollectActivity".equals(currentPage)) {
                loadCollect();
            } else if ("UserPageActivity".equals(currentPage)) {
                loadUserPage();
            } else if ("MySaveActivity".equals(currentPage)) {
                loadSaved();
            }
        } else {
            // Without network no request is made: the no-network view with its retry button
            // replaces the loading view.
            ToastUtils.showToast(activity, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portrait_fragment, container, false);
        // activity is captured here, so it is set before lazyLoad and every load path that uses
        // it.
        activity = getActivity();
        ButterKnife.bind(this, view);
        // Registration lets delEvent and onUpdateListEvent receive events on the main thread;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * 删除成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEvent(DeleteEvent event) {
        // Only type 1 deletions are handled, and only once a release or user-page load has created
        // the account view model. The list is emptied and page reset so the reload lands in the
        // page 1 branch of that path's observer; the LiveData returned here is not observed again.
        if (event.getType() == 1 && accountViewModel != null) {
            page = 1;
            dataList.clear();
            adapter.notifyDataSetChanged();
            fillUserParams();
            accountViewModel.loadUserIndex(params);
        }
    }

    @OnClick(R.id.no_network_retry)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_network_retry:
                // Index 1 is the no-network view; retryLoad hides it once the network is back.
                retryLoad(goneViews.get(1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in createContentView.
        EventBus.getDefault().unregister(this);
        ListUtils.clear(dataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        // Only the page counter is reset; dataList keeps its items until the success callback.
        // Example: 14 items shown, page 1 returns 10, addAll makes 24, then the page 1 branch
        // clears and refills to 10. No network check is made on this path.
        page = 1;

        if ("MineReleaseActivity".equals(currentPage)) {
            loadRelease();
        } else if ("MineCollectActivity".equals(currentPage)) {
            loadCollect();
        } else if ("UserPageActivity".equals(currentPage)){
            loadUserPage();
        } else if ("MySaveActivity".equals(currentPage)) {
            loadSaved();
        }
    }

    private void retryLoad(View retry) {
        // Only with network does the loading view come back and a request go out; otherwise the
        // no-network view stays and a toast shows.
        if (CommonUtils.isNetworkAvailable(activity)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            retry.setVisibility(View.GONE);

            if ("MineReleaseActivity".equals(currentPage)) {
                loadRelease();
            } else if ("MineCollectActivity".equals(currentPage)) {
                loadCollect();
            } else if ("UserPageActivity".equals(currentPage)) {
                loadUserPage();
            } else if ("MySaveActivity".equals(currentPage)) {
                loadSaved();
            }
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    // 填充收藏的参数
    private void fillCollectParams() {
        // Clearing first drops fields of the previous request, such as opId or toUid, which would
        // otherwise be signed and sent with this one.
        params.clear();
        // Timestamp in whole seconds; for example 12345 ms becomes 12.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 24);
        params.put("page", page);
        params.put("pageSize", pageSize);

        // User fields are added only when someone is logged in; otherwise the request carries only
        // the public fields.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        // The sign is computed over every field put so far and added last, so any field put after
        // this line would not be covered by it.
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    // 填充操作参数
    private void fillOpParams(int opId) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // Operation requests carry opId instead of the classId and paging fields.
        params.put("opId", opId);

        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    // 填充个人其他页面、我发布的页面的参数
    private void fillUserParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 24);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // Unlike the collect params this adds toUid, the user whose items are listed; the
        // logged-in userId, if any, is sent separately.
        params.put("toUid", userId);

        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    private void delete(int opId) {
        // The op params overwrite the shared map, so they are filled right before the request.
        fillOpParams(opId);

        if (collectViewModel == null) {
            // ViewModelProvider(this) and ViewModelProviders.of(this) both use this fragment's
            // store, so this is the same instance loadCollect and loadSaved use.
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        }

        // The response is observed but nothing is done with it; the item has already left the grid
        // before this request is sent.
        collectViewModel.getUpdateResult(params).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> responseObject) {

            }
        });
    }

    // 加载我的收藏数据
    private void loadCollect() {
        fillCollectParams();

        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }

        // The observer is attached only until one successful response sets the flag; while it
        // stays false, each call observes the returned LiveData again.
        if (!collectLoaded) {
            collectViewModel.getDataList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> responseData) {
                    // Code 0 means success; any other code shows the server message and rolls back
                    // the page counter.
                    if (responseData.getCode() == 0) {
                        collectLoaded = true;
                        List<DataInfo> data = responseData.getData();
                        // Items are appended before the empty check, so the empty view appears
                        // only when both the shown list and this response are empty.
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            // The empty layout's refresh control is hidden, and both status views
                            // are hidden so the recycler shows the empty view.
                            View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_content, null);
                            TextView emptyRetry = emptyView.findViewById(R.id.empty_content_refresh);
                            emptyRetry.setVisibility(View.GONE);
                            adapter.setEmptyView(emptyView);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            // On page 1 the list is rebuilt from this response alone, dropping
                            // items kept from before a refresh; later pages were already appended
                            // above, so a redraw is enough. Example: page 2 with 4 items turns 10
                            // into 14.
                            if (page == 1) {
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        // A short page ends load-more: with pageSize 10, a page of 4 items shows
                        // the end footer and stops further requests. This check runs even when the
                        // list is empty.
                        if (data.size() < pageSize) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(activity, responseData.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            // With the observer already attached, only the request is made; its LiveData is not
            // observed again.
            collectViewModel.getDataList(params);
        }
    }

    // 加载我保存的数据
    private void loadSaved() {
        // Saved items use the same signed collect params, but through the view model's getList
        // call.
        fillCollectParams();

        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }

        // Same flow as loadCollect, tracked by savedLoaded.
        if (!savedLoaded) {
            collectViewModel.getList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> dataInfo) {
                    if (dataInfo.getCode() == 0) {
                        savedLoaded = true;
                        List<DataInfo> data = dataInfo.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_content, null);
                            TextView emptyRetry = emptyView.findViewById(R.id.empty_content_refresh);
                            emptyRetry.setVisibility(View.GONE);
                            adapter.setEmptyView(emptyView);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1) {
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
                        ToastUtils.showToast(activity, dataInfo.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            collectViewModel.getList(params);
        }
    }

    // 加载我发布的数据
    private void loadRelease() {
        // Releases and user pages both use fillUserParams and loadUserIndex; they differ in which
        // flag tracks the observer and where the end-of-list check sits.
        fillUserParams();

        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }

        if (!releaseLoaded) {
            accountViewModel.loadUserIndex(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> dataInfo) {
                    if (dataInfo.getCode() == 0) {
                        releaseLoaded = true;
                        List<DataInfo> data = dataInfo.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_content, null);
                            TextView emptyRetry = emptyView.findViewById(R.id.empty_content_refresh);
                            emptyRetry.setVisibility(View.GONE);
                            adapter.setEmptyView(emptyView);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1) {
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                            // Unlike the other three paths, the end-of-list check here runs only
                            // when the list is non-empty.
                            if (data.size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                        }
                    } else {
                        ToastUtils.showToast(activity, dataInfo.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            accountViewModel.loadUserIndex(params);
        }
    }

    // 加载个人主页的数据
    private void loadUserPage() {
        // Same request as loadRelease; userPageLoaded tracks its observer.
        fillUserParams();

        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }

        if (!userPageLoaded) {
            accountViewModel.loadUserIndex(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> dataInfo) {
                    if (dataInfo.getCode() == 0) {
                        userPageLoaded = true;
                        List<DataInfo> data = dataInfo.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_content, null);
                            TextView emptyRetry = emptyView.findViewById(R.id.empty_content_refresh);
                            emptyRetry.setVisibility(View.GONE);
                            adapter.setEmptyView(emptyView);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1) {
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
                        ToastUtils.showToast(activity, dataInfo.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            accountViewModel.loadUserIndex(params);
        }

    }

    private void initRecyclerView() {
        // Tells RecyclerView that item changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        // Two spans per row; each item's span size below decides whether it takes one or both.
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(activity, 2));

        adapter = new ImgTypeListAdapter(activity);
        // Load-more dispatches on currentPage like the first load; each branch increments page and
        // relies on its path's existing observer.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if ("MineReleaseActivity".equals(currentPage)) {
                    loadMoreRelease();
                } else if ("MineCollectActivity".equals(currentPage)) {
                    loadMoreCollect();
                } else if ("UserPageActivity".equals(currentPage)) {
                    loadMoreUserPage();
                } else if ("MySaveActivity".equals(currentPage)) {
                    loadMoreSaved();
                }
            }
        });

        // Only the saved screen gets long-press delete.
        if ("MySaveActivity".equals(currentPage)) {
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item itself is captured, since its position can shift before the delete
                    // button is pressed.
                    final DataInfo item = (DataInfo) adapter.getItem(position);
                    final TextView deleteView = view.findViewById(R.id.delete_rl);
                    deleteView.setVisibility(View.VISIBLE);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item is removed from the adapter at once, at its current
                            // position, and the delete request is sent with that item's opId.
                            int current = adapter.getData().indexOf(item);
                            if (current >= 0) {
                                adapter.remove(current);
                            }
                            delete(item.getOpId());
                            deleteView.setVisibility(View.GONE);
                        }
                    });
                    // Returning true consumes the long press so it does not also count as a click.
                    return true;
                }
            });
        }

        recyclerView.setAdapter(adapter);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Span size is read from dataList by adapter position, so dataList and the
                // adapter's data must stay aligned; with 2 spans, a span size of 2 fills a whole
                // row.
                return dataList.get(position).getSpanSize();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, PortraitDetailActivity.class);
                // DataInfo travels in the Intent as Serializable, along with its list
                // position.
                intent.putExtra("dataInfo", dataList.get(position));
                // The detail screen receives the position as well, read from the same dataList
                // index.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    private void loadMoreCollect() {
        if (CommonUtils.isNetworkAvailable(activity)) {
            // The counter goes up before the params are filled so the request asks for the next
            // page; collectViewModel must already exist, which loadCollect ensures on the first
            // load.
            page++;
            fillCollectParams();
            collectViewModel.getDataList(params);
        } else {
            ToastUtils.showToast(activity, R.string.nonet_exception);
            // Without network the counter is not touched and the footer offers a retry.
            adapter.loadMoreFail();
        }
    }

    private void loadMoreSaved() {
        if (CommonUtils.isNetworkAvailable(activity)) {
            // Same as loadMoreCollect, but through getList; the view model comes from loadSaved.
            page++;
            fillCollectParams();
            collectViewModel.getList(params);
        } else {
            ToastUtils.showToast(activity, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    private void loadMoreUserPage() {
        if (CommonUtils.isNetworkAvailable(activity)) {
            // accountViewModel comes from the first loadUserPage call.
            page++;
            fillUserParams();
            accountViewModel.loadUserIndex(params);
        } else {
            ToastUtils.showToast(activity, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    private void loadMoreRelease() {
        if (CommonUtils.isNetworkAvailable(activity)) {
            // accountViewModel comes from the first loadRelease call.
            page++;
            fillUserParams();
            accountViewModel.loadUserIndex(params);
        } else {
            ToastUtils.showToast(activity, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * A later page answered with an error: the page counter steps back and the footer offers a
     * retry of the same page.
     */
    private void loadMoreFailed() {
        // Page 1 is never stepped back, so the counter stays at least 1; a failed first page
        // leaves only the toast, with the status views as they were.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }
}
