/*
 * Shows a two-column grid of DataInfo items for one of four hosting screens, named by the
 * "currentPage" argument. The user's releases and another user's page both load through
 * AccountViewModel.loadUserIndex with toUid, while collections and saved items load through
 * CollectViewModel.getDataList and getList. Each loader rebuilds the shared params map and
 * attaches an observer until its flag turns true on a successful reply; after that it only
 * re-triggers the ViewModel. The observers merge replies into dataList using the shared page
 * counter, which the load-more methods advance and loadMoreFailed steps back. EventBus is
 * registered in createContentView and released in onDestroy, and update events and type-2 delete
 * events reset page to 1 and reload; lazyLoad needs the views bound and context set there first.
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
import com.example.wygxw.ui.detail.PictureDetailActivity;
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

public class PictureFragment extends BaseFragment {

    /**
     * Index 0 is the loading view and index 1 the no-network view, in the order listed here; the
     * code below reaches them only by index.
     */
    @BindViews({R.id.loading_data,R.id.no_network})
    List<LinearLayout> goneViews;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private AccountViewModel accountViewModel;
    private CollectViewModel collectViewModel;
    private ImgTypeListAdapter adapter;
    private Context context;
    /**
     * Page counter shared by all four lists, starting at 1; load-more raises it before building
     * params and onUpdateListEvent resets it to 1.
     */
    private int page = 1;
    /**
     * A reply shorter than this ends load-more, e.g. 4 items on page 2 lead to loadMoreEnd.
     */
    private int pageSize = 10;
    private int userId;
    /**
     * Rows shown by the grid; the span lookup and item clicks index it by adapter position, so it
     * must stay in step with the adapter's rows.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    /**
     * Single map shared by every request builder; each builder clears it first, so only one
     * request's keys are present at a time.
     */
    private Map<String,Object> params = new HashMap<>();
    // name of the hosting screen, decides which list is loaded
    private String currentPage;
    /**
     * One flag per list; each turns true on the first successful reply, and until then every call
     * to its loader adds another observer.
     */
    private boolean releaseLoaded = false;
    private boolean collectLoaded = false;
    private boolean userPageLoaded = false;
    private boolean saveLoaded = false;

    /**
     * Advances page before building params so the request asks for the next page; with no network
     * the page is left as it was and the footer shows a failure to retry.
     */
    private void loadMoreReleases(){
        if (CommonUtils.isNetworkAvailable(context)){
            page++;
            buildUserParams();
            // The reply reaches the observer attached in loadReleases, which appends it because
            // page is above 1.
            accountViewModel.loadUserIndex(params);

        }else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }
    private void loadMoreSaved(){
        if (CommonUtils.isNetworkAvailable(context)){
            page++;
            buildCollectParams();
            collectViewModel.getList(params);
        }else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * Shows the loading view, hides the view passed in and reruns the first-load method for the
     * hosting screen, without resetting page; with no network only a toast appears and both views
     * stay as they are.
     */
    private void retryLoad(View view){

        if (CommonUtils.isNetworkAvailable(context)){
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            if ("MineReleaseActivity".equals(currentPage)){
                loadReleases();
            }else if ("MineCollectActivity".equals(currentPage)){
                loadCollects();
            }else if ("UserPageActivity".equals(currentPage)){
                loadUserPage();
            }else if ("MySaveActivity".equals(currentPage)){
                loadSaved();
            }
        }else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Common fields, a fixed classId, the page window and, for a logged-in user, the user fields;
     * the signature is put last so it covers all of them.
     */
    private void buildCollectParams(){
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId","7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId",85);
        params.put("page",page);
        params.put("pageSize",pageSize);

        if (MyApplication.getInstance().userInfo != null){
            params.put("rnd",MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign",SignUtils.getInstance().getSign(params));
    }

    /**
     * Carries only the common fields, the item's opId and the user fields, for the delete request.
     */
    private void buildOperationParams(int opId){
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId","7");
        params.put("appVersion", MyApplication.versionName);
        params.put("opId",opId);

        if (MyApplication.getInstance().userInfo != null){
            params.put("rnd",MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign",SignUtils.getInstance().getSign(params));
    }

    /**
     * Same as the collect parameters plus toUid, the user id from the fragment arguments, which
     * selects whose items are listed.
     */
    private void buildUserParams(){
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId","7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId",85);
        params.put("page",page);
        params.put("pageSize",pageSize);
        params.put("toUid",userId);
        if (MyApplication.getInstance().userInfo != null){
            params.put("rnd",MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign",SignUtils.getInstance().getSign(params));
    }

    /**
     * The grid row is removed by the caller before this runs, so the list does not wait for the
     * server; each delete attaches a new observer to the result.
     */
    private void delete(int opId){
        buildOperationParams(opId);
        if (collectViewModel == null){
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        }
        collectViewModel.getUpdateResult(params).observe(this, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> responseObject) {

            }
        });
    }

    private void loadCollects(){
        buildCollectParams();
        if (collectViewModel == null){
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!collectLoaded){
            collectViewModel.getDataList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {

                    // A non-zero code is a failure: the message is shown and loadMoreFailed steps
                    // the page back when a later page was asked for.
                    if (listResponseObject.getCode() == 0){
                        collectLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        // The reply is appended first so the empty check covers the whole list.
                        // With 20 rows held and a page-1 reply of 10, the list holds 30 here and
                        // is then cleared and refilled to 10 below; a page-2 reply of 4 onto 10
                        // rows gives 14 and a notify.
                        dataList.addAll(data);
                        // Empty only when nothing is held and this reply is empty; the empty view
                        // is shown without its refresh button, and both the loading and no-network
                        // views are hidden.
                        if (dataList.size() == 0){
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refresh = view.findViewById(R.id.empty_content_refresh);
                            refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            // Page 1 replaces the whole list, dropping rows from earlier pages and
                            // the copy appended just above; later pages keep the append and only
                            // notify.
                            if (page == 1){
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        // A short page, e.g. 7 of 10 items, tells the adapter there is nothing
                        // more to load.
                        if (data.size()<pageSize){
                            adapter.loadMoreEnd();
                        }
                    }else {
                        ToastUtils.showToast(context,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else {
            // The observer is already attached, so only the request is re-triggered with the new
            // params and the reply reaches that observer.
            collectViewModel.getDataList(params);
        }
    }

    /**
     * Same flow as loadCollects, but through getList and the saveLoaded flag.
     */
    private void loadSaved(){
        buildCollectParams();
        if (collectViewModel == null){
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!saveLoaded){
            collectViewModel.getList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {

                    if (listResponseObject.getCode() == 0){
                        saveLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        dataList.addAll(data);
                        if (dataList.size() == 0){
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refresh = view.findViewById(R.id.empty_content_refresh);
                            refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1){
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        if (data.size()<pageSize){
                            adapter.loadMoreEnd();
                        }
                    }else {
                        ToastUtils.showToast(context,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else {
            collectViewModel.getList(params);
        }
    }

    /**
     * Same flow as loadCollects, through loadUserIndex with toUid taken from the arguments.
     */
    private void loadReleases(){
        buildUserParams();
        if (accountViewModel == null){
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!releaseLoaded){
            accountViewModel.loadUserIndex(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0){
                        releaseLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        dataList.addAll(data);

                        if (dataList.size() == 0){
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refresh = view.findViewById(R.id.empty_content_refresh);
                            refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1){
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                            // Here the short-page check sits inside the non-empty branch, so an
                            // empty reply on an empty list does not call loadMoreEnd.
                            if (data.size()<pageSize){
                                adapter.loadMoreEnd();
                            }
                        }
                    }else {
                        ToastUtils.showToast(context,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else {
            accountViewModel.loadUserIndex(params);
        }
    }

    /**
     * Same request as loadReleases, but with its own userPageLoaded flag and observer.
     */
    private void loadUserPage(){
        buildUserParams();
        if (accountViewModel == null){
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!userPageLoaded){
            accountViewModel.loadUserIndex(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0){
                        userPageLoaded = true;
                        List<DataInfo> data = listResponseObject.getData();
                        dataList.addAll(data);

                        if (dataList.size() == 0){
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refresh = view.findViewById(R.id.empty_content_refresh);
                            refresh.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);

                            if (page == 1){
                                dataList.clear();
                                dataList.addAll(data);
                                adapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        if (data.size()<pageSize){
                            adapter.loadMoreEnd();
                        }
                    }else {
                        ToastUtils.showToast(context,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else {
            accountViewModel.loadUserIndex(params);
        }
    }

    /**
     * Creates the adapter the observers write into, so it must run before any loader; lazyLoad
     * calls it first.
     */
    private void initRecyclerView(){
        recyclerView.setHasFixedSize(true);
        // Two columns; each item's span comes from the lookup below, so an item with span 2 fills
        // a row.
        recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context,2));
        adapter = new ImgTypeListAdapter(context);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more uses the same hosting-screen switch as the first load; an unrecognised
                // currentPage loads nothing.
                if ("MineReleaseActivity".equals(currentPage)){
                    loadMoreReleases();
                }else if ("MineCollectActivity".equals(currentPage)){
                    loadMoreCollects();
                }else if ("UserPageActivity".equals(currentPage)){
                    loadMoreUserPage();
                }else if ("MySaveActivity".equals(currentPage)){
                    loadMoreSaved();
                }

            }
        },recyclerView);

        // saved items can be deleted after a long press
        if ("MySaveActivity".equals(currentPage)){
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item itself is kept, not the position, because the row's index may
                    // change before the delete view is tapped.
                    DataInfo dataInfo = (DataInfo) adapter.getItem(position);

                    // The delete view lives inside the long-pressed row and stays visible until it
                    // is tapped.
                    TextView deleteView = view.findViewById(R.id.delete_rl);
                    deleteView.setVisibility(View.VISIBLE);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is looked up again, since earlier deletes may have shifted it.
                            int current = adapter.getData().indexOf(dataInfo);
                            if (current >= 0) {
                                adapter.remove(current);
                            }
                            delete(dataInfo.getOpId());
                            deleteView.setVisibility(View.GONE);
                        }
                    });

                    // Returning true consumes the long press, so it does not also count as a
                    // click.
                    return true;
                }
            });
        }

        recyclerView.setAdapter(adapter);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The span comes from the item itself, looked up in dataList by adapter position.
                return dataList.get(position).getSpanSize();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, PictureDetailActivity.class);
                // The detail screen receives the item and its position in the list.
                intent.putExtra("dataInfo",dataList.get(position));
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

    }

    /**
     * Counterpart of loadMoreSaved for the collect list, going through getDataList so the
     * loadCollects observer receives the reply.
     */
    private void loadMoreCollects(){
        if (CommonUtils.isNetworkAvailable(context)){
            page++;
            buildCollectParams();
            collectViewModel.getDataList(params);
        }else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * Counterpart of loadMoreReleases for another user's page; the reply reaches the loadUserPage
     * observer.
     */
    private void loadMoreUserPage(){
        if (CommonUtils.isNetworkAvailable(context)){
            page++;
            buildUserParams();
            accountViewModel.loadUserIndex(params);
        }else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    @Override
    public void lazyLoad() {
        // Arguments must be set by the host: currentPage chooses the list and userId becomes
        // toUid.
        currentPage = getArguments().getString("currentPage");
        userId = getArguments().getInt("userId");
        initRecyclerView();

        // With no network the no-network view replaces the loading view, and its retry button
        // leads to retryLoad.
        if (CommonUtils.isNetworkAvailable(context)){
            if ("MineReleaseActivity".equals(currentPage)){
                loadReleases();
            }else if ("MineCollectActivity".equals(currentPage)){
                loadCollects();
            }else if ("UserPageActivity".equals(currentPage)){
                loadUserPage();
            }else if ("MySaveActivity".equals(currentPage)){
                loadSaved();
            }
        }else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_fragment,container,false);
        // The host activity serves as context for toasts, inflation and the adapter.
        context = getActivity();
        ButterKnife.bind(this,view);
        // Paired with the unregister in onDestroy, so events are delivered only while the fragment
        // exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.no_network_retry})
    void onClick(View view){
        switch (view.getId()){
            case R.id.no_network_retry:
                // The no-network view is passed in so retryLoad hides it once loading starts.
                retryLoad(goneViews.get(1));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListUtils.clear(dataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event){
        // Resetting to page 1 makes the reply replace dataList instead of appending to it; the
        // event itself is not read, which lets delEvent pass null.
        page = 1;
        if ("MineReleaseActivity".equals(currentPage)){
            loadReleases();
        }else if ("MineCollectActivity".equals(currentPage)){
            loadCollects();
        }else if ("UserPageActivity".equals(currentPage)){
            loadUserPage();
        }else if ("MySaveActivity".equals(currentPage)){
            loadSaved();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEvent(DeleteEvent event){
        // Only type 2 deletions refresh, through the hosting screen's list.
        if (event.getType() == 2){
            // Rows are cleared and the adapter notified before reloading, so stale items vanish at
            // once; the adapter is checked because the event may arrive before lazyLoad built it.
            dataList.clear();
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
            onUpdateListEvent(null);
        }
    }

    /**
     * A later page answered with an error: the page counter steps back and the footer offers a
     * retry of the same page.
     */
    private void loadMoreFailed() {
        // On page 1 nothing changes, so a failed first load leaves the counter at 1 and the footer
        // untouched.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }
}
