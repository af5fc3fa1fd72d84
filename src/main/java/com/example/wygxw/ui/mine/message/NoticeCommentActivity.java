/*
 * Shows a paged, pull-to-refresh list of notices fetched with msg_type 1 and lets each row open
 * the sender's user page, open the related content's detail screen, or be deleted. initData sets
 * up the list and calls loadNotices, which attaches one observer to NoticeViewModel.getNoticeList.
 * Refresh, retry and load-more only send new requests, and that same observer merges each reply
 * into notices by the current page. Deletes go through getResult with one observer and a
 * first-in-first-out queue of pending rows. Every request rebuilds the shared requestParams map
 * just before it is sent.
 */
package com.example.wygxw.ui.mine.message;

import android.content.Context;
import android.content.Intent;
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
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.adapter.NoticeCommentListAdapter;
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

/**
 * 评论
 */
public class NoticeCommentActivity extends BaseActivity {

    /**
     * Set to the activity itself in initLayout and used wherever a Context is needed, including
     * inside the anonymous listeners.
     */
    private Context context;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Indexed by the order of the ids: 0 is the loading view, 1 the no-network view and 2 the
     * empty-content view.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    private NoticeCommentListAdapter adapter;

    /**
     * 1-based page number sent with list requests. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Used both as the page size requested and as the threshold for detecting the last page.
     */
    private int pageSize = 20;
    /**
     * Shared by list and delete requests; each builder clears it first, so keys from one request
     * such as "mid" never carry into the other.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    /**
     * Click positions from the adapter index into this list, so it must keep the same rows in the
     * same order as the adapter shows.
     */
    private List<Notice> notices = new ArrayList<>();
    private NoticeViewModel viewModel;
    /**
     * Becomes true once the list observer is attached, so later loads only re-request.
     */
    private boolean listObserved;

    /**
     * ButterKnife.bind must come after setContentView so the bound ids resolve against the
     * inflated layout.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.notice_comment_activity);
        context = this;
        ButterKnife.bind(this);
    }

    /**
     * With no network the first load is skipped: the loading view (0) is swapped for the
     * no-network view (1), whose retry button leads to retryLoad.
     */
    @Override
    protected void initData() {
        title.setText(getString(R.string.comment));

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
            // Pushes the refresh spinner's end position down by 48dp converted to pixels for the
            // device.
            swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        adapter = new NoticeCommentListAdapter(context, R.layout.notice_comment_list_item);
        // The adapter calls this when the list scrolls to its end, which drives paging through
        // loadNextPage.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // Routes taps on a row's child views by view id; position is the row index in both the
        // adapter and notices.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", notices.get(position).getUserInfo().getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.img_content) {
                    Notice notice = notices.get(position);
                    if (notice.getDataId() != 0) {
                        DataInfo dataInfo = notice.getDataInfo();
                        dataInfo.setClassifyId(notice.getClassifyId());
                        dataInfo.setId(notice.getDataId());
                        Intent intent = new Intent();
                        switch (dataInfo.getContentType()) {
                            case 1:
                                intent.setClass(context, PortraitDetailActivity.class);
                                break;
                            case 2:
                                intent.setClass(context, PictureDetailActivity.class);
                                break;
                            case 5:
                                intent.setClass(context, ScreenDetailActivity.class);
                                break;
                        }
                        intent.putExtra("type", 9);
                        intent.putExtra("dataInfo", dataInfo);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.txt_content || view.getId() == R.id.love_content) {

                    // Text and love rows always open TxtDetailActivity, after the notice's
                    // classifyId and dataId are copied into its DataInfo.
                    Notice notice = notices.get(position);
                    if (notice.getDataId() != 0) {

                        DataInfo dataInfo = notice.getDataInfo();

                        dataInfo.setClassifyId(notice.getClassifyId());
                        dataInfo.setId(notice.getDataId());
                        Intent intent = new Intent(context, TxtDetailActivity.class);
                        intent.putExtra("dataInfo", dataInfo);
                        startActivity(intent);
                        Log.d("dfdsf", "onItemChildClick: zoule touxiang ");
                    }
                } else if (view.getId() == R.id.reply_content) {
                    Notice notice = notices.get(position);
                    if (notice.getDataId() != 0) {

                        // Builds a new DataInfo rather than reusing the notice's, and maps the
                        // notice's string contentType to a detail contentType and screen: "1"→3
                        // and "2"→4 open TxtDetailActivity, "24"→1 PortraitDetailActivity, "85"→2
                        // PictureDetailActivity, "93"→5 ScreenDetailActivity. Only the last also
                        // sends type 9.
                        Intent intent = new Intent();
                        DataInfo dataInfo = new DataInfo();

                        dataInfo.setClassifyId(notice.getClassifyId());
                        dataInfo.setId(notice.getDataId());

                        // 根据通知的内容类型选择对应的详情页

                        if (Integer.parseInt(notice.getContentType()) == 1) {
                            dataInfo.setContentType(3);
                            intent.setClass(context, TxtDetailActivity.class);
                            Log.d("dfdsf", "onItemChildClick: zoule  ");
                        } else if (Integer.parseInt(notice.getContentType()) == 2) {
                            dataInfo.setContentType(4);
                            intent.setClass(context, TxtDetailActivity.class);
                        } else if (Integer.parseInt(notice.getContentType()) == 24) {
                            dataInfo.setContentType(1);
                            intent.setClass(context, PortraitDetailActivity.class);
                        } else if (Integer.parseInt(notice.getContentType()) == 85) {
                            dataInfo.setContentType(2);
                            intent.setClass(context, PictureDetailActivity.class);
                        } else if (Integer.parseInt(notice.getContentType()) == 93) {
                            dataInfo.setContentType(5);
                            intent.setClass(context, ScreenDetailActivity.class);

                            intent.putExtra("type", 9);
                        }
                        intent.putExtra("dataInfo", dataInfo);
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.delete) {
                    // The tapped row is stored in selectedPosition before the request, and its
                    // swipe menu is closed with resetStatus.
                    selectedPosition = position;
                    EasySwipeMenuLayout esl = (EasySwipeMenuLayout) adapter.getViewByPosition(recyclerView, position, R.id.es);
                    esl.resetStatus();
                    deleteSelectedNotice();
                }
            }
        });
    }

    /**
     * Refresh restarts at page 1. The observer then replaces notices instead of appending.
     * Offline, it stops the spinner and shows a toast.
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
     * Depends on loadNotices having already created viewModel. The reply reaches the observer
     * attached there; a failure lowers page again.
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

    /**
     * The first call creates the ViewModel and attaches the list observer. Later calls come from
     * refresh or retry and reuse both.
     */
    private void loadNotices() {
        buildListParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        // Retry and refresh come back here; the observer is attached once.
        if (listObserved) {
            viewModel.getNoticeList(requestParams);
            return;
        }
        listObserved = true;
        viewModel.getNoticeList(requestParams).observe(this, new Observer<ResponseObject<List<Notice>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Notice>> listResponseObject) {
                // Code 0 means success; any other code shows the server message.
                if (listResponseObject.getCode() == 0) {
                    List<Notice> data = listResponseObject.getData();
                    // Rows are appended first, and the empty check below counts them together with
                    // rows already shown. So on a later page, an empty reply leaves the list
                    // visible.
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
                        // On page 1 the list is rebuilt from this reply alone and handed to the
                        // adapter with setNewData, then a NoticeRefreshEvent is posted. Later
                        // pages keep the appended rows and just notify the adapter.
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
                    // A short page ends paging: 13 rows < 20 calls loadMoreEnd, while exactly 20
                    // leaves load-more on, and the next page may come back empty.
                    if (data.size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                    goneViews.get(0).setVisibility(View.GONE);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // Only a failed load-more undoes the page increment. If page 3 fails, page
                    // goes back to 2, and the next load-more asks for 3 again.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * Builds a signed list request: the shared fields, msg_type 1, page and pageSize, plus user
     * fields when a user is set.
     */
    private void buildListParams() {
        requestParams.clear();
        // Timestamp in whole seconds; 1500 ms since the epoch would give 1.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("msg_type", 1);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);

        // The token and user identity are added only when userInfo is non-null; otherwise the
        // request carries just the shared fields.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // "sign" is put last, after every other key, so getSign receives the complete parameter
        // set.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Each retry button hides the state view it sits on: empty-content (2) or no-network (1).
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
     * With network, it shows the loading view, hides the given view and reloads from the current
     * page. Offline, only a toast appears and the view stays.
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
     * This is set as soon as the first delete observer is registered. After that, later deletes call
     * getResult without adding another observer, and the observer registered here handles their
     * replies.
     */
    private boolean deleteObserved;
    /**
     * Row index captured from the delete tap and read by deleteSelectedNotice.
     */
    private int selectedPosition;
    /**
     * Rows whose delete requests are still waiting for a reply, oldest first.
     */
    private List<Notice> pendingDeletes = new ArrayList<>();

    /**
     * The message id is read from notices at selectedPosition before the request, and that row is
     * queued; each reply removes the oldest queued row.
     */
    private void deleteSelectedNotice() {
        // The request is built and the row queued before getResult is called, so the queue already
        // holds the row when its reply arrives.
        buildDeleteParams(notices.get(selectedPosition).getMsgId());
        pendingDeletes.add(notices.get(selectedPosition));
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        }
        if (!deleteObserved) {
            // The first delete both sends the request and attaches the observer; later deletes
            // only send.
            viewModel.getResult(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    // The oldest queued row is dequeued whether the reply succeeds or fails, so
                    // later replies stay matched to their own rows. An empty queue gives null, and
                    // removing null deletes no row here.
                    Notice deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                    if (objectResponseObject.getCode() == 0) {
                        notices.remove(deleted);
                        adapter.notifyDataSetChanged();
                        // Deleting the last row swaps the list for the empty-content view.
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
     * Uses the same signed envelope as buildListParams, but with "mid" as the target message id
     * and no paging keys.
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
     * When mark reports isFromNotice, it clears the flag first, then starts MainActivity with
     * NEW_TASK|CLEAR_TOP, which clears any activities above an existing MainActivity in the task,
     * and finishes. Otherwise it just finishes.
     */
    @OnClick(R.id.back_img)
    void onClick(View view) {
        if (view.getId() == R.id.back_img) {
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

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule; without the flag it falls back to the default
        // back behaviour.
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
}
