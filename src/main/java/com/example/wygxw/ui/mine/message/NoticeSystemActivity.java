/*
 * Shows a paged list of notices requested with msg_type 0, with pull-to-refresh, load-more, retry
 * and swipe-to-delete. Back navigation goes to MainActivity when the application's mark flag
 * reports that the screen was reached from a notice. loadNotices attaches the list observer only
 * once, guarded by observed. Refresh and retry call loadNotices again, while loadNextPage requests
 * directly. The page field is read by the observer when a reply arrives, and deletes are matched
 * to replies in order through pendingDeletes and a second observer guarded by loaded.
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
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.adapter.NoticeSystemListAdapter;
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

public class NoticeSystemActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    /**
     * Index 0 is the loading view, 1 the no-network view and 2 the empty-content view. Every get
     * below relies on this order.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private Context context;
    private NoticeViewModel viewModel;
    private NoticeSystemListAdapter adapter;
    private int page = 1;
    private int pageSize = 20;
    /**
     * One map is shared by list and delete requests, and each builder clears it first. It must
     * therefore be rebuilt right before each call to the view model.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private List<Notice> notices = new ArrayList<>();
    /**
     * Set by the delete click listener just before deleteNotice reads it.
     */
    private int selectedPosition;
    /**
     * Rows whose delete requests are still waiting for a reply, oldest first.
     */
    private List<Notice> pendingDeletes = new ArrayList<>();
    /**
     * Set once the delete-result observer is attached, so later deletes only send a new request.
     */
    private boolean loaded;
    /**
     * Set once the list observer is attached, so later calls to loadNotices only send a new
     * request.
     */
    private boolean observed;

    @Override
    protected void initView() {
        setContentView(R.layout.notice_system_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.sys_notice));
        setupList();
        // When offline, no request is made and viewModel stays null until refresh or retry calls
        // loadNotices.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadNotices();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    //重写返回键
    @Override
    public void onBackPressed() {
        // The flag is cleared before leaving, so a later back press from this screen takes the
        // normal path. CLEAR_TOP makes an existing MainActivity come forward with the activities
        // above it closed.
        if (MyApplication.getInstance().mark.isFromNotice()) {
            MyApplication.getInstance().mark.setFromNotice(false);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.back_img)
    void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            // The toolbar back button follows the same rule as onBackPressed. Without the flag, it
            // simply finishes.
            if (MyApplication.getInstance().mark.isFromNotice()) {
                MyApplication.getInstance().mark.setFromNotice(false);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @OnClick({R.id.no_network_retry, R.id.empty_content_refresh})
    void onTry(View view) {
        int id = view.getId();
        if (id == R.id.empty_content_refresh) {
            retryLoad(goneViews.get(2));
        }else if (id == R.id.no_network_retry) {
            retryLoad(goneViews.get(1));
        }
    }

    private void loadNotices() {
        buildSystemParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        // Refresh, load-more and retry only re-request on this LiveData; the observer is
        // attached once.
        if (observed) {
            viewModel.getNoticeList(requestParams);
            return;
        }
        observed = true;
        viewModel.getNoticeList(requestParams).observe(this, new Observer<ResponseObject<List<Notice>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Notice>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    List<Notice> data = listResponseObject.getData();
                    // Rows are appended first. Later pages rely on this append, while page 1
                    // clears and refills the list below.
                    notices.addAll(data);
                    // The list is empty only when nothing was listed and the reply brought no
                    // rows.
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
                        adapter.loadMoreComplete();
                    }
                    // A reply shorter than pageSize ends load-more. For example, 12 rows out of 20
                    // leaves no further page to request.
                    if (data.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    goneViews.get(0).setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // This reverts the early increment in loadNextPage. A failed page 4 sets page
                    // back to 3, so the next load-more asks for 4 again.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                }
            }
        });
    }

    private void setupList() {
        if (null != swipeRefreshLayout) {
            // The refresh spinner is offset 48dp, converted to pixels for the device.
            swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        adapter = new NoticeSystemListAdapter(context, R.layout.notice_system_list_item);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        //作为view的点击事件的监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    selectedPosition = position;
                    // The swipe menu of the tapped row is closed before the delete request is
                    // sent.
                    EasySwipeMenuLayout esl = (EasySwipeMenuLayout) adapter.getViewByPosition(recyclerView, position, R.id.es);
                    esl.resetStatus();
                    deleteNotice();
                }
            }
        });
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkAvailable(context)) {
                // Reset first, so the observer replaces the list with the reply instead of
                // appending.
                page = 1;
                // loadNotices sets up viewModel when needed; page 1 makes the observer replace the
                // list.
                loadNotices();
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
            // Incremented before the request, and reverted if the request fails.
            page++;
            buildSystemParams();
            viewModel.getNoticeList(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    private void retryLoad(View view) {
        if (CommonUtils.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            // The loading view stays visible until the observer hides it on success or failure.
            view.setVisibility(View.GONE);
            loadNotices();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void buildSystemParams() {
        requestParams.clear();
        // Whole seconds: the current milliseconds divided by 1000, with the remainder dropped.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("msg_type", 0);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // User token, name and id are included only when someone is signed in.
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature covers every key put before it, so it must remain the last entry added.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void deleteNotice() {
        buildDeleteParams(notices.get(selectedPosition).getMsgId());
        // The row object is queued rather than its index, so removal still finds it after other
        // rows have moved.
        pendingDeletes.add(notices.get(selectedPosition));
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        // the observer is attached once; later deletions only trigger a new request
        if (!loaded) {
            viewModel.getResult(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    // Replies are matched to queued rows in order. With [A, B] queued, the first
                    // reply takes A and the next takes B, whether each one succeeded or not.
                    Notice deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                    if (objectResponseObject.getCode() == 0) {
                        // Removes the first row equal to the queued one. A null taken from an
                        // empty queue removes nothing.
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
            loaded = true;
        } else {
            viewModel.getResult(requestParams);
        }
    }

    /**
     * Same common fields and signature as buildSystemParams, but it carries the message id under
     * "mid" instead of the paging keys.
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
