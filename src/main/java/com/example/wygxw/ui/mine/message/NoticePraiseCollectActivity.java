/*
 * Shows a paged list of notices requested with msg_type 3. From this list the user can pull to
 * refresh, load more, delete a row, open the poster's user page or open the related content.
 * initData makes the first request through loadNotices, whose LiveData observer then handles later
 * pages as refresh, load-more and retry rebuild requestParams and request again. The page field is
 * shared state that the observer reads when a reply arrives, to decide between replacing the list
 * and appending to it. Deletes queue the tapped row in pendingDeletes, and a second observer,
 * attached once, removes queued rows in the order replies arrive.
 */
package com.example.wygxw.ui.mine.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.event.NoticeRefreshEvent;
import com.example.wygxw.ui.adapter.NoticeFansPraiseListAdapter;
import com.example.wygxw.ui.common.DetailDeleteActivity;
import com.example.wygxw.ui.detail.PictureDetailActivity;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.NoticeViewModel;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoticePraiseCollectActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    /**
     * The order here fixes the indices used throughout: 0 is the loading view, 1 the no-network
     * view and 2 the empty-content view.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private Context context;
    private NoticeViewModel viewModel;
    private NoticeFansPraiseListAdapter adapter;
    /**
     * This is the 1-based page sent with each list request. The list observer reads it at reply
     * time, so it must already hold the page that was requested.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * One map is shared by list and delete requests. Each builder clears it first, so it only ever
     * holds the request built last, and it must be rebuilt right before each call to the view
     * model.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * This list is handed to the adapter by setNewData. Later pages are added to it in place
     * before notifyDataSetChanged, and click positions index into it.
     */
    private List<Notice> notices = new ArrayList<>();
    /**
     * Position of the row whose delete was tapped; deleteNotice reads it to queue that row.
     */
    private int selectedPosition;
    /**
     * Rows whose delete requests are still waiting for a result, oldest first.
     */
    private List<Notice> pendingDeletes = new ArrayList<>();
    /**
     * Becomes true once the delete observer is attached, so any later delete reuses the observer
     * already attached.
     */
    private boolean loaded;

    @Override
    protected void initView() {
        setContentView(R.layout.notice_parise_collect_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.praise_collect));
        setupList();
        // When offline, no request is made and viewModel stays null. The no-network view replaces
        // the loading view until retry or refresh runs.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadNotices();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.back_img)
    void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            finish();
        }
    }

    @OnClick({R.id.no_network_retry, R.id.empty_content_refresh})
    void onTry(View view) {
        int id = view.getId();
        if (id == R.id.empty_content_refresh) {
            // Each retry button passes its own placeholder, so retryLoad hides the view that was
            // tapped and shows the loading view instead.
            retryLoad(goneViews.get(2));
        } else if (id == R.id.no_network_retry) {
            retryLoad(goneViews.get(1));
        }
    }

    private void loadNotices() {
        buildPraiseParams();
        // Created lazily, because deleteNotice may already have created it when rows are deleted
        // before any reload.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        // Refresh, load-more and retry only fire new requests on the same LiveData, so this
        // observer, attached once, handles every page.
        viewModel.getNoticeList(requestParams).observe(this, new Observer<ResponseObject<List<Notice>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Notice>> listResponseObject) {
                // Code 0 is the only reply treated as success. Any other code shows the server
                // message and rolls back a load-more.
                if (listResponseObject.getCode() == 0) {
                    List<Notice> data = listResponseObject.getData();
                    // Rows are appended first. For a later page this append is what adds them, and
                    // for page 1 the list is cleared and refilled below.
                    notices.addAll(data);
                    // The list is empty here only when nothing was listed before and the reply
                    // brought no rows. In that case the empty-content view is shown alone.
                    if (notices.size() == 0) {
                        goneViews.get(2).setVisibility(View.VISIBLE);
                        goneViews.get(0).setVisibility(View.GONE);
                        goneViews.get(1).setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        goneViews.get(0).setVisibility(View.GONE);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // the first page replaces whatever was listed before
                        if (page == 1) {
                            notices.clear();
                            notices.addAll(data);
                            adapter.setNewData(notices);
                            EventBus.getDefault().post(new NoticeRefreshEvent());
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Load-more is marked done before the short-page check below, so a short
                        // page can still end it.
                        adapter.loadMoreComplete();
                    }

                    // A short page means there is nothing further to load. With pageSize 20, a
                    // reply of 7 rows ends load-more, while exactly 20 lets the list ask for the
                    // next page.
                    if (data.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                    goneViews.get(0).setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // This undoes the increment made in loadNextPage. For example, if page 3
                    // fails, page goes back to 2 and the next load-more asks for 3 again. A failed
                    // page 1 leaves page unchanged.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }
        });
    }

    private void setupList() {
        if (null != swipeRefreshLayout) {
            // The refresh spinner is pushed down by 48dp, converted to pixels for this screen.
            swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        adapter = new NoticeFansPraiseListAdapter(context, R.layout.notice_fans_praise_list_item);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {//作为view的点击事件的监听
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    // The position indexes notices directly, which is the same list the adapter
                    // shows after the first page.
                    intent.putExtra("userId", notices.get(position).getUserInfo().getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.delete) {
                    // Stored for deleteNotice, which reads it immediately below.
                    selectedPosition = position;
                    // The row's swipe menu is closed before the delete request is sent, so the row
                    // is not left open.
                    EasySwipeMenuLayout esl = (EasySwipeMenuLayout) adapter.getViewByPosition(recyclerView, position, R.id.es);
                    esl.resetStatus();
                    deleteNotice();
                } else if (view.getId() == R.id.content) {
                    Notice notice = notices.get(position);
                    Intent intent = new Intent();
                    Log.d("notice:", String.valueOf(notice.getContentType()));
                    // A missing, empty or "0" content type opens DetailDeleteActivity with only a
                    // title and no data.
                    if (null == notice.getContentType() || "".equals(notice.getContentType()) || TextUtils.equals(
                            notice.getContentType(), "0")) {
                        intent.setClass(context, DetailDeleteActivity.class);
                        intent.putExtra("title", "详情页");
                        startActivity(intent);
                    } else {
                        // Other types are matched as strings. For example, "2" opens
                        // PictureDetailActivity, and "3" or "4" both open TxtDetailActivity.
                        if ("1".equals(notice.getContentType())) {
                            intent.setClass(context, PortraitDetailActivity.class);
                        } else if ("2".equals(notice.getContentType())) {
                            intent.setClass(context, PictureDetailActivity.class);
                        } else if ("5".equals(notice.getContentType())) {
                            intent.setClass(context, ScreenDetailActivity.class);
                            intent.putExtra("type", 9);
                        } else if ("3".equals(notice.getContentType()) || "4".equals(notice.getContentType())) {
                            intent.setClass(context, TxtDetailActivity.class);
                        }
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setId(notice.getDataId());
                        dataInfo.setClassifyId(notice.getClassifyId());
                        // This is reached only for a non-empty type other than "0", so "5" becomes
                        // 5 here.
                        dataInfo.setContentType(Integer.parseInt(notice.getContentType()));
                        intent.putExtra("dataInfo", dataInfo);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkAvailable(context)) {
                // Reset before the request, so the observer treats the reply as a first page and
                // replaces the list.
                page = 1;
                // A screen opened offline has no viewModel yet; loadNotices creates it.
                if (viewModel == null) {
                    loadNotices();
                } else {
                    buildPraiseParams();
                    // The reply arrives through the observer attached in loadNotices.
                    viewModel.getNoticeList(requestParams);
                }
            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(context, R.string.nonet_exception);
            }
        }
    };

    private void loadNextPage() {
        if (CommonUtils.isNetworkAvailable(context)) {
            // The page counter goes up before the request; a failed response rolls it back.
            page++;
            buildPraiseParams();
            // The reply goes to the same list observer, which appends when page is above 1.
            viewModel.getNoticeList(requestParams);

        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    private void retryLoad(View view) {
        if (CommonUtils.isNetworkAvailable(context)) {
            // The loading view is shown until the observer hides it, on both success and failure.
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            if (viewModel == null) {
                loadNotices();
            } else {
                buildPraiseParams();
                viewModel.getNoticeList(requestParams);
            }
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void buildPraiseParams() {
        requestParams.clear();
        // The timestamp is in whole seconds: current milliseconds divided by 1000, with the
        // remainder dropped.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // The list request carries msg_type, page and pageSize, while the delete request carries
        // mid instead.
        requestParams.put("msg_type", 3);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // Token, user name and user id are added only when a user is signed in. Otherwise the
        // request goes out with just the common fields.
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed over the map as filled so far, so it must stay the last put. A
        // key added after it would not be covered.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void deleteNotice() {
        // The row is read through selectedPosition, which the click listener set just before
        // calling this method.
        buildDeleteParams(notices.get(selectedPosition).getMsgId());
        // The row object itself is queued, not its position, so a later removal still finds the
        // right row after others have shifted.
        pendingDeletes.add(notices.get(selectedPosition));
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        // the observer is attached once; later deletions only trigger a new request
        if (!loaded) {
            viewModel.getResult(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    // Each reply is paired with the oldest queued row. For example, tapping delete
                    // on A then B queues [A, B]. The first reply takes A and the second takes B,
                    // whether each succeeds or fails.
                    Notice deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                    if (objectResponseObject.getCode() == 0) {
                        if (notices.size() != 0) {//不为空
                            // Removes the row that was queued when its delete was tapped.
                            notices.remove(deleted);
                        }
                        adapter.notifyDataSetChanged();
                        // After the last row is gone, the list is hidden and the empty-content
                        // view with its refresh button is shown.
                        if (notices.size() == 0) {
                            goneViews.get(2).setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
            loaded = true;
        } else {
            viewModel.getResult(requestParams);
        }
    }

    /**
     * This builds the same common fields and signature as buildPraiseParams, with the message id
     * under "mid" in place of the paging keys.
     */
    private void buildDeleteParams(int msgId) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("mid", msgId);
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

}
