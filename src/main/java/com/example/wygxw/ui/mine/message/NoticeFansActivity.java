/*
 * Shows a paged, pull-to-refresh list of notices fetched with msg_type 2. Each row can open the
 * sender's user page or be deleted. Loading follows the same single-observer design: initData
 * calls loadNotices, and refresh, retry and load-more re-call getNoticeList, whose one observer
 * appends or replaces rows based on page. Deletes share one getResult observer with a
 * first-in-first-out queue of pending rows. List and delete requests rebuild the one requestParams
 * map just before sending.
 */
package com.example.wygxw.ui.mine.message;

import android.content.Context;
import android.content.Intent;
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
import com.example.wygxw.bean.Notice;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.event.NoticeRefreshEvent;
import com.example.wygxw.ui.adapter.NoticeFansPraiseListAdapter;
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

/**
 * 关注通知界面
 */
public class NoticeFansActivity extends BaseActivity {

    /**
     * Set to the activity itself in initLayout; the anonymous listeners use it as their Context.
     */
    private Context context;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Order of ids sets the indices: 0 loading, 1 no network, 2 empty content.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    private NoticeFansPraiseListAdapter adapter;

    /**
     * Starts at 1. It goes up before each load-more request and back down if that request fails.
     */
    private int page = 1;
    /**
     * Also the last-page threshold: a reply with fewer rows ends load-more.
     */
    private int pageSize = 20;
    /**
     * Each builder clears this map before filling it, so a delete's "mid" never reaches a list
     * request.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    private List<Notice> notices = new ArrayList<>();
    private NoticeViewModel viewModel;
    /**
     * Once true, loadNotices stops attaching observers and only sends the request.
     */
    private boolean listObserved;

    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_fans_activity);
        context = this;
        ButterKnife.bind(this);
    }

    /**
     * Offline at start, the no-network view (1) replaces the loading view (0), and its retry
     * button calls retryLoad.
     */
    @Override
    protected void initData() {
        title.setText(getString(R.string.fans));

        initRecyclerView();

        if (CommonUtils.isNetworkAvailable(context)) {
            loadNotices();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        adapter = new NoticeFansPraiseListAdapter(context, R.layout.notice_fans_praise_list_item);
        // Reaching the end of the list triggers loadNextPage.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only two child views act here: the portrait opens the sender's UserPageActivity
                // by userId, and delete removes the row.
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", notices.get(position).getUserInfo().getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.delete) {
                    // The row index is stored for deleteSelectedNotice, and the row's swipe menu
                    // is closed before the request.
                    selectedPosition = position;
                    EasySwipeMenuLayout esl = (EasySwipeMenuLayout) adapter.getViewByPosition(recyclerView, position, R.id.es);
                    esl.resetStatus();
                    deleteSelectedNotice();
                }
            }
        });
    }

    /**
     * Setting page to 1 makes the observer replace the list rather than append. Offline, the
     * spinner is stopped and a toast shown.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkAvailable(context)) {
                page = 1;
                loadNotices();
            } else {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(context, R.string.nonet_exception);
            }
        }
    };

    /**
     * Needs viewModel from an earlier loadNotices; the existing list observer handles the reply.
     */
    private void loadNextPage() {
        if (CommonUtils.isNetworkAvailable(context)) {

            page++;
            buildListParams();
            viewModel.getNoticeList(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    private void loadNotices() {
        buildListParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        // Refresh and retry arrive here after the first load and only re-request.
        if (listObserved) {
            viewModel.getNoticeList(requestParams);
            return;
        }
        listObserved = true;
        viewModel.getNoticeList(requestParams).observe(this, new Observer<ResponseObject<List<Notice>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Notice>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    List<Notice> data = listResponseObject.getData();
                    // Appending happens before the empty check, so the check counts rows already
                    // shown plus the new ones.
                    notices.addAll(data);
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
                        // Page 1 rebuilds notices from this reply alone and posts a
                        // NoticeRefreshEvent; later pages only notify the adapter of the appended
                        // rows.
                        if (page == 1) {
                            notices.clear();
                            notices.addAll(data);
                            adapter.setNewData(notices);
                            EventBus.getDefault().post(new NoticeRefreshEvent());
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        adapter.loadMoreComplete();
                    }
                    // With pageSize 20, a reply of 7 rows calls loadMoreEnd; 20 rows keeps
                    // load-more on.
                    if (data.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    goneViews.get(0).setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // A failed load-more restores the previous page, so the next attempt requests
                    // the same page again, e.g. 4 fails → 3, retry asks 4.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                }
            }
        });
    }

    /**
     * Same envelope as the delete request, plus msg_type 2, page and pageSize.
     */
    private void buildListParams() {
        requestParams.clear();
        // Seconds since the epoch, truncated by integer division of the millisecond clock.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("msg_type", 2);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);

        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Added after every other key so getSign sees the full set of parameters.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Each button hides the state view it belongs to: empty content (2) or no network (1).
     */
    @OnClick({R.id.empty_content_refresh, R.id.no_network_retry})
    void onTry(View view) {
        switch (view.getId()) {
            case R.id.empty_content_refresh: {
                retryLoad(goneViews.get(2));
                break;
            }
            case R.id.no_network_retry: {
                retryLoad(goneViews.get(1));
                break;
            }
        }
    }

    /**
     * Offline, it shows a toast and leaves the state view up; online, it shows loading and
     * reloads.
     */
    private void retryLoad(View view) {
        if (CommonUtils.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            loadNotices();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is set once the delete observer is attached. After that, deletes call getResult without
     * adding another observer, and this observer handles their replies.
     */
    private boolean deleteObserved;
    /**
     * Set by the delete tap just before deleteSelectedNotice reads it.
     */
    private int selectedPosition;
    /**
     * Rows whose delete requests are still waiting for a reply, oldest first.
     */
    private List<Notice> pendingDeletes = new ArrayList<>();

    /**
     * The message id comes from notices at selectedPosition, and that row is queued; each reply
     * removes the oldest queued row.
     */
    private void deleteSelectedNotice() {
        // The id is read and the row queued before sending, so the reply always finds its row in
        // the queue.
        buildDeleteParams(notices.get(selectedPosition).getMsgId());
        pendingDeletes.add(notices.get(selectedPosition));
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        if (!deleteObserved) {
            viewModel.getResult(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    // Each reply dequeues one row even on failure, keeping the queue aligned with
                    // later replies. With nothing queued it gets null, and no row is removed.
                    Notice deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                    if (objectResponseObject.getCode() == 0) {
                        notices.remove(deleted);
                        adapter.notifyDataSetChanged();
                        if (notices.size() == 0) {
                            goneViews.get(2).setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
            deleteObserved = true;
        } else {
            viewModel.getResult(requestParams);
        }
    }

    /**
     * "mid" carries the target message id; user fields are added only when a user is set, and the
     * signature is computed last.
     */
    private void buildDeleteParams(int msgId) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("mid", msgId);

        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * The back button here only finishes; the system back key keeps its default behaviour.
     */
    @OnClick(R.id.back_img)
    void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            finish();
        }
    }
}
