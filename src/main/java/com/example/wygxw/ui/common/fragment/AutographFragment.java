/*
 * Shows a paged list of text entries inside one of three host screens, chosen by the "currentPage"
 * argument, and handles taps on a row's avatar, follow, comment, collect, share and content views.
 * lazyLoad reads the arguments and builds the RecyclerView and adapter, then loadCurrentList sends
 * the first request through the loader for that screen; load-more, retry and EventBus refreshes go
 * back through the same loaders. Each loader or action attaches its LiveData observer only until
 * its flag turns true, and later calls only re-issue the request. Every request shares one params
 * map that a build*Params method clears and refills right before the call that sends it, and
 * dataList is the list the replies fill and row positions index.
 */
package com.example.wygxw.ui.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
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
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects arguments holding "currentPage", matched against three screen names, and "userId". It
 * registers with EventBus when its view is created and unregisters in onDestroy.
 */
public class AutographFragment extends BaseFragment {
    private Context context;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Index 0 is the loading view and index 1 the no-network view, in the order of the id list;
     * the code uses get(0) and get(1) on that order.
     */
    @BindViews({R.id.loading_data, R.id.no_network})
    List<LinearLayout> goneViews;
    /**
     * Set on every child click and read only when a follow or collect reply arrives, so the
     * observers update whichever row was tapped last.
     */
    private int clickedPosition;
    private TxtTypeListAdapter adapter;
    /**
     * Page numbers start at 1. The loadMore* methods raise it, loadMoreFailed lowers it after an
     * error, and both events reset it to 1; pageSize is sent with each list request and is also
     * the size below which a reply ends the list.
     */
    private int page = 1;
    private int pageSize = 5;
    private List<DataInfo> dataList = new ArrayList<>();
    /**
     * One map reused by every request; each build*Params method clears it first, so values from an
     * earlier request never carry over.
     */
    private Map<String, Object> params = new HashMap<>();
    private AccountViewModel accountViewModel;
    private CommonViewModel commonViewModel;
    private FollowFansViewModel followFansViewModel;
    private CollectViewModel collectViewModel;
    /**
     * Holds one of "MineReleaseActivity", "MineCollectActivity" or "UserPageActivity"; any other
     * value makes the load and load-more dispatch do nothing.
     */
    private String currentPage;
    /**
     * 要查看的用户Id
     */
    private int pageUserId;
    /**
     * Each list flag turns true on the first reply with code 0. After that the loader skips
     * attaching a new observer and only sends the request.
     */
    private boolean releaseListLoaded = false;
    private boolean collectListLoaded = false;
    private boolean userPageListLoaded = false;
    /**
     * Set by the share callback just before shareItem, because the share reply is matched to a row
     * through this field rather than through clickedPosition.
     */
    private int sharePosition;
    /**
     * Each action flag turns true on the first reply of any code, so the observer is attached once
     * per action and later clicks only send the request.
     */
    private boolean shareLoaded;
    private boolean followLoaded;
    private boolean unfollowLoaded;
    private boolean collectLoaded;
    private boolean uncollectLoaded;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context is captured once here and used for toasts, inflation, intents and network checks
        // for the rest of the fragment's life.
        View view = inflater.inflate(R.layout.autograph_fragment, container, false);
        context = getActivity();
        // Binding must happen before recyclerView or goneViews are touched. The EventBus
        // registration made next is paired with the unregister in onDestroy.
        ButterKnife.bind(this, view);
        //注册EventBus
        EventBus.getDefault().register(this);
        return view;
    }



    @Override
    protected void initViews() {

    }


    /**
     * With a network, this shows the loading view, hides the passed view and reloads from the
     * current page number. Without one, it only toasts, so the passed view stays visible for
     * another try.
     */
    private void retryLoad(View view) {
        if (CommonUtils.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            loadCurrentList();
        } else {
            ToastUtils.showToast(context, R.string.no_network);
        }
    }

    /**
     * The only bound click is the no-network retry, which hands the no-network view to retryLoad
     * so that view is hidden on success.
     */
    @OnClick({R.id.no_network_retry})
    void onClick(View view) {
        if (view.getId() == R.id.no_network_retry) {
            //无网络重试
            retryLoad(goneViews.get(1));
        }
    }
    /**
     * Must run after currentPage is read, because the adapter is built with it and the load-more
     * listener branches on it; lazyLoad keeps that order.
     */
    private void initRecyclerView() {
        //解决RecyclerView崩溃的问题(解决：IndexOutOfBoundsException: Inconsistency detected.)
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        //设置固定大小 item布局不会因为数据改变而改变宽高
        recyclerView.setHasFixedSize(true);
        adapter = new TxtTypeListAdapter(context,currentPage);
        //上拉加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more goes to the matching loadMore* method, and each one raises page and
                // sends the request whose reply reaches the observer attached by the first load.
                if ("MineReleaseActivity".equals(currentPage)) {
                    loadMoreRelease();
                } else if ("MineCollectActivity".equals(currentPage)) {
                    loadMoreCollect();
                } else if ("UserPageActivity".equals(currentPage)) {
                    loadMoreUserPage();
                }
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        //条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TxtDetailActivity.class);
                // Row positions index dataList directly, and the same position is passed on so the
                // detail screen can refer back to the row.
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded before any branch, so follow and collect replies later update this row
                // even if the list scrolls meanwhile.
                clickedPosition = position;
                if (view.getId() == R.id.portrait || view.getId() == R.id.user_nickname) {
                    //头像、昵称点击
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataList.get(position).getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    //关注按钮点击
                    if (MyApplication.getInstance().userInfo == null) {
                        // Without a logged-in user the tap only opens the login screen with action
                        // "UserPage", and no follow request is sent.
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("UserPage");
                        startActivity(intent);
                    } else {
                        DataInfo dataInfo = dataList.get(position);
                        // Follow state 0 sends a follow request; 1 and 2 both send an unfollow;
                        // any other value does nothing.
                        if (dataInfo.getIsFollow() == 0) {
                            //未关注
                            followUser(dataInfo.getUserId());
                        } else if (dataInfo.getIsFollow() == 1) {
                            //已关注
                            unfollowUser(dataInfo.getUserId());
                        } else if (dataInfo.getIsFollow() == 2) {
                            //相互关注
                            unfollowUser(dataInfo.getUserId());
                        }
                    }
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataList.get(position));
                    intent.putExtra("position", position);
                    // Same as a content tap but with action "comment", which the detail screen can
                    // use to tell the two entry points apart.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    //收藏点击
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("UserPage");
                        startActivity(intent);
                    } else {
                        DataInfo dataEntity = dataList.get(position);
                        // Collect state 0 sends a collect request and 1 a cancel; other values do
                        // nothing. Both paths build the same id and classId parameters.
                        if (dataEntity.getIsCollect() == 0) {
                            collectItem(dataEntity);
                        } else if (dataEntity.getIsCollect() == 1) {
                            cancelCollectItem(dataEntity);
                        }
                    }
                } else if (view.getId() == R.id.item_share) {
                    //分享点击
                    DataInfo dataInfo = dataList.get(position);
                    //底部弹出分享面板
                    ShareBoardPopup shareBoard = new ShareBoardPopup(context,
                            dataInfo.getShareInfo(), dataInfo, position);
                    // Shown from the activity's decor view at the bottom centre with a zero
                    // vertical offset, then the activity is dimmed behind it.
                    shareBoard.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                    shareBoard.dimActivity(getActivity());
                    //分享结果回调
                    shareBoard.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            // The popup hands back the position it was built with, so the count
                            // update goes to the shared row even if another row was tapped
                            // meanwhile.
                            sharePosition = position;
                            shareItem(dataInfo);
                        }
                    });
                } else if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    //内容点击
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataList.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }



    @Override
    public void lazyLoad() {
        // Arguments are read here, not in createContentView. If "userId" is absent, getInt returns
        // 0 and that becomes toUid in the user-page parameters.
        currentPage = getArguments().getString("currentPage");
        pageUserId = getArguments().getInt("userId");
        initRecyclerView();
        if (CommonUtils.isNetworkAvailable(context)) {
            //有网
            loadCurrentList();
        } else {
            //无网
            ToastUtils.showToast(context, R.string.nonet_exception);
            // Without a network the no-network view replaces the loading view, and nothing is
            // requested until the retry button is pressed.
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }








    /**
     * Builds the collected-list request for the current page. Login fields are added only when a
     * user is signed in, and sign is computed last from every entry already in the map, so any
     * entry put after it would not be covered.
     */
    private void buildCollectListParams() {
        // Timestamp in whole seconds: milliseconds divided by 1000 and truncated, so 1500 ms gives
        // 1.
        long ts = System.currentTimeMillis() / 1000;
        params.clear();
        params.put("ts", ts);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 1);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is stored in the same map it was computed from, so the request carries every
        // entry plus its signature.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Shared by collect and cancel-collect. It identifies the entry by its id and classifyId
     * instead of paging fields.
     */
    private void buildCollectParams(DataInfo dataEntity) {
        long ts = System.currentTimeMillis() / 1000;
        params.clear();
        params.put("ts", ts);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataEntity.getId());
        params.put("classId", dataEntity.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * The user being followed or unfollowed goes in toUid, and the signed-in user, when present,
     * goes in userId.
     */
    private void buildFollowParams(int userId) {
        long timestamp = System.currentTimeMillis() / 1000;
        params.clear();
        params.put("ts", timestamp);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", userId);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Used for both the release screen and the user page. It asks for page number page of
     * pageUserId's entries, with classId fixed at 1.
     */
    private void buildUserPageParams() {
        long ts = System.currentTimeMillis() / 1000;
        params.clear();
        params.put("ts", ts);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 1);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("toUid", pageUserId);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Unlike the other builders, this one adds no login fields, so a share is reported the same
     * way whether or not a user is signed in.
     */
    private void buildShareParams(DataInfo dataEntity) {
        long ts = System.currentTimeMillis() / 1000;
        params.clear();
        params.put("ts", ts);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataEntity.getId());
        params.put("classId", dataEntity.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
    }


    /**
     * Parameters are built before the view model is fetched, so the request always carries a fresh
     * timestamp and sign.
     */
    private void shareItem(DataInfo dataEntity) {
        buildShareParams(dataEntity);
        if (commonViewModel == null) {
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        if (!shareLoaded) {
            // The first call attaches the observer. Once a reply has set shareLoaded, later calls
            // only send the request, and that first observer handles the reply.
            commonViewModel.getStatusUpdate(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    shareLoaded = true;
                    // Only code 0 changes the row: its share count goes up by one, for example 4
                    // to 5, and just that row is redrawn. Other codes are ignored silently.
                    if (objectResponseObject.getCode() == 0) {
                        //分享成功
                        int shareNum = dataList.get(sharePosition).getShareNum();
                        dataList.get(sharePosition).setShareNum(shareNum + 1);
                        adapter.notifyItemChanged(sharePosition);
                    }
                }
            });
        } else {
            commonViewModel.getStatusUpdate(params);
        }
    }

    /**
     * The reply carries the new follow state in its UserInfo data, and the observer copies it onto
     * the rows.
     */
    private void followUser(int addUserId) {
        buildFollowParams(addUserId);
        if (followFansViewModel == null) {
            followFansViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if (!followLoaded) {
            followFansViewModel.getUserInfo(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    followLoaded = true;
                    // Codes 0 and 10017 both take the success path; 10017 also shows the server
                    // message after the rows are updated. Any other code only shows the message.
                    if (userInfoResponseObject.getCode() == 0 || userInfoResponseObject.getCode() == 10017) {
                        //关注成功
                        for (int i = 0; i < dataList.size(); i++) {
                            // Every row by the same author as the tapped row is updated, so with
                            // three entries by one user all three follow buttons change together.
                            if (dataList.get(i).getUserId() == dataList.get(clickedPosition).getUserId()) {
                                // Only states 1 and 2 are copied; any other value leaves the row's
                                // flag unchanged, though the row is still redrawn.
                                if (userInfoResponseObject.getData().getIsFollow() == 1) {
                                    //已关注
                                    dataList.get(i).setIsFollow(1);
                                } else if (userInfoResponseObject.getData().getIsFollow() == 2) {
                                    //相互关注
                                    dataList.get(i).setIsFollow(2);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                        if (userInfoResponseObject.getCode() == 10017) {
                            ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getUserInfo(params);
        }
    }

    /**
     * Sends the collect request for one entry; the reply updates the row at clickedPosition.
     */
    private void collectItem(DataInfo dataEntity) {
        buildCollectParams(dataEntity);
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!collectLoaded) {
            collectViewModel.getDataInfo(params).observe(this, new Observer<ResponseObject<DataInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<DataInfo> dataInfoResponseObject) {
                    collectLoaded = true;
                    // Codes 0 and 20007 both mark the row collected. Only code 0 raises the count
                    // (9 becomes 10), while 20007 keeps it at 9 and shows the server message.
                    if (dataInfoResponseObject.getCode() == 0 || dataInfoResponseObject.getCode() == 20007) {
                        //收藏成功
                        // 修改列表标识状态
                        dataList.get(clickedPosition).setIsCollect(1);
                        if (dataInfoResponseObject.getCode() == 20007) {
                            Toast.makeText(context, dataInfoResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            int collectNum = dataList.get(clickedPosition).getCollectNum() + 1;
                            dataList.get(clickedPosition).setCollectNum(collectNum);
                        }
                        adapter.notifyItemChanged(clickedPosition);
                    } else {
                        Toast.makeText(context, dataInfoResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            collectViewModel.getDataInfo(params);
        }

    }

    /**
     * Uses the same parameters as collectItem, but through a different request, and the reply
     * changes the row according to the host screen.
     */
    private void cancelCollectItem(DataInfo dataEntity) {
        buildCollectParams(dataEntity);
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!uncollectLoaded) {
            collectViewModel.getStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    uncollectLoaded = true;
                    if (objectResponseObject.getCode() == 0) {
                        // On the release and user pages the row stays with its count lowered by
                        // one (10 becomes 9). On the collect screen the row is removed, because it
                        // no longer belongs in that list.
                        if ("MineReleaseActivity".equals(currentPage)) {
                            //发布页面显示
                            dataList.get(clickedPosition).setIsCollect(0);
                            int collectNum = dataList.get(clickedPosition).getCollectNum() - 1;
                            dataList.get(clickedPosition).setCollectNum(collectNum);
                            adapter.notifyItemChanged(clickedPosition);
                        } else if ("MineCollectActivity".equals(currentPage)) {
                            //取消收藏成功
                            dataList.remove(clickedPosition);
                            // Removed from dataList first and then reported, so rows after it move
                            // up one position and later taps index the shortened list.
                            adapter.notifyItemRemoved(clickedPosition);
                        } else if ("UserPageActivity".equals(currentPage)) {
                            //用户详情页面显示
                            dataList.get(clickedPosition).setIsCollect(0);
                            int collectNum = dataList.get(clickedPosition).getCollectNum() - 1;
                            dataList.get(clickedPosition).setCollectNum(collectNum);
                            adapter.notifyItemChanged(clickedPosition);
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            collectViewModel.getStatus(params);
        }
    }

    /**
     * The reply carries no follow state, so a success sets every matching row to 0.
     */
    private void unfollowUser(int cancelUserId) {
        buildFollowParams(cancelUserId);
        if (followFansViewModel == null) {
            followFansViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if (!unfollowLoaded) {
            followFansViewModel.getFollowStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    unfollowLoaded = true;
                    // Codes 0 and 10018 both count as unfollowed, and 10018 also shows the server
                    // message.
                    if (objectResponseObject.getCode() == 0 || objectResponseObject.getCode() == 10018) {
                        //取消关注成功
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getUserId() == dataList.get(clickedPosition).getUserId()) {
                                dataList.get(i).setIsFollow(0);
                                adapter.notifyItemChanged(i);
                            }
                        }
                        if (objectResponseObject.getCode() == 10018) {
                            ToastUtils.showToast(context, objectResponseObject.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getFollowStatus(params);
        }

    }


    /**
     * 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        page = 1;
        // The release screen uses the same user-page parameters and loadListJ call as the user
        // page, so page 1 is requested again with toUid = pageUserId. The collect screen's reply
        // goes to the observer attached in loadCollectList, where page 1 replaces the list. The
        // load methods create their view models when they do not exist yet.
        loadCurrentList();
    }

    /**
     * Loads the list of the screen this fragment sits in, through that screen's loader.
     */
    private void loadCurrentList() {
        // Each branch uses its own loader, so an unmatched currentPage makes a refresh, retry or
        // delete event load nothing.
        if ("MineReleaseActivity".equals(currentPage)) {
            //加载发布列表
            loadReleaseList();
        } else if ("MineCollectActivity".equals(currentPage)) {
            //加载收藏列表
            loadCollectList();
        } else if ("UserPageActivity".equals(currentPage)) {
            //加载个人发布列表
            loadUserPageList();
        }
    }

    /**
     * Uses the user-page parameters and loadUserIndex, so this list shows pageUserId's entries,
     * not a separate release request.
     */
    private void loadReleaseList() {
        buildUserPageParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!releaseListLoaded) {
            accountViewModel.loadUserIndex(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    // A non-zero code leaves releaseListLoaded false, so the next load attaches
                    // one more observer.
                    if (listResponseObject.getCode() == 0) {
                        //加载发布列表数据成功
                        releaseListLoaded = true;
                        List<DataInfo> list = listResponseObject.getData();
                        // After this append dataList is empty only if it was empty before and the
                        // reply is empty too, which is the only case that shows the empty view.
                        dataList.addAll(list);
                        if (dataList.size() == 0) {
                            //表示没有数据
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refreshTV = view.findViewById(R.id.empty_content_refresh);
                            refreshTV.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            // On page 1 the list is cleared and rebuilt from this reply alone,
                            // replacing whatever the append above or an earlier load had added.
                            // adapter.setNewData then gets the rebuilt list.
                            if (page == 1) {
                                //首次加载或刷新直接替换数据
                                dataList.clear();
                                dataList.addAll(list);
                                adapter.setNewData(dataList);
                                //滚动到顶部
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                // Later pages were already appended above, so the adapter only
                                // needs redrawing.
                                adapter.notifyDataSetChanged();
                            }
                            // Ends the current load-more first, so a short page can then switch
                            // the footer to its end state.
                            adapter.loadMoreComplete();
                            // A short page marks the end of the list. With pageSize 5, a reply of
                            // 3 items calls loadMoreEnd and a reply of exactly 5 does not. Here the check
                            // runs only when the list is not empty, unlike the collect and
                            // user-page loaders.
                            if (list.size() < pageSize) {
                                //相当于全部加载完成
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
            accountViewModel.loadUserIndex(params);
        }
    }

    /**
     * page is raised before the parameters are built, so the request asks for the next page.
     * accountViewModel must already exist, which the first loadReleaseList call ensures.
     */
    private void loadMoreRelease() {
        if (CommonUtils.isNetworkAvailable(context)) {
            //加载更多
            page++;
            buildUserPageParams();
            accountViewModel.loadUserIndex(params);
        } else {
            //提示暂无网络
            ToastUtils.showToast(context, R.string.nonet_exception);
            // page is left as it is without a network, so the footer's retry asks for the same
            // page again.
            adapter.loadMoreFail();
        }
    }

    /**
     * Same flow as the release loader, except the end-of-list check runs even when nothing was
     * loaded.
     */
    private void loadCollectList() {
        buildCollectListParams();
        if (collectViewModel == null) {
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if (!collectListLoaded) {
            collectViewModel.getDataList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0) {
                        collectListLoaded = true;
                        //加载收藏列表数据成功
                        List<DataInfo> list = listResponseObject.getData();
                        // Appended before the page check; on page 1 the list is cleared and
                        // refilled from this reply alone, so a refresh replaces the earlier rows.
                        dataList.addAll(list);
                        if (dataList.size() == 0) {
                            //表示没有数据
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refreshTV = view.findViewById(R.id.empty_content_refresh);
                            refreshTV.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1) {
                                //首次加载或刷新直接替换数据
                                dataList.clear();
                                dataList.addAll(list);
                                adapter.setNewData(dataList);
                                //滚动到顶部
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        // An empty first page also ends loading, since 0 is less than pageSize 5,
                        // so the footer stops asking for more.
                        if (list.size() < pageSize) {
                            //相当于全部加载完成
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            collectViewModel.getDataList(params);
        }
    }

    /**
     * Depends on collectViewModel from the first loadCollectList call; the reply reaches the
     * observer attached there.
     */
    private void loadMoreCollect() {
        if (CommonUtils.isNetworkAvailable(context)) {
            //加载更多
            page++;
            buildCollectListParams();
            collectViewModel.getDataList(params);
        } else {
            //提示暂无网络
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    /**
     * Same request as the release loader, with its own flag and observer. Unlike the release and
     * collect loaders, a page-1 reply does not scroll back to the top.
     */
    private void loadUserPageList() {
        buildUserPageParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!userPageListLoaded) {
            accountViewModel.loadUserIndex(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if (listResponseObject.getCode() == 0) {
                        //加载个人发布列表数据成功
                        userPageListLoaded = true;
                        List<DataInfo> list = listResponseObject.getData();
                        dataList.addAll(list);
                        if (dataList.size() == 0) {
                            //表示没有数据
                            View view = LayoutInflater.from(context).inflate(R.layout.empty_content, null);
                            TextView refreshTV = view.findViewById(R.id.empty_content_refresh);
                            refreshTV.setVisibility(View.GONE);
                            adapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if (page == 1) {
                                //首次加载或刷新直接替换数据
                                dataList.clear();
                                dataList.addAll(list);
                                adapter.setNewData(dataList);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        // Checked even when the list is empty, so one reply of 2 items both fills
                        // the list and ends load-more.
                        if (list.size() < pageSize) {
                            //相当于全部加载完成
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        } else {
            accountViewModel.loadUserIndex(params);
        }
    }
    /**
     * The user-page request reads page and pageUserId, so raising page before building the
     * parameters moves to the next page of the same user.
     */
    private void loadMoreUserPage() {
        if (CommonUtils.isNetworkAvailable(context)) {
            //加载更多
            page++;
            buildUserPageParams();
            accountViewModel.loadUserIndex(params);
        } else {
            //提示暂无网络
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEvent(DeleteEvent event) {
        // Only type 3 triggers a reload. The list is emptied and redrawn at once, and the adapter
        // check covers events that arrive before lazyLoad has built it.
        if (event.getType() == 3) {
            page = 1;
            dataList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // page is already 1 here, so the reply's page-1 branch rebuilds the list from scratch.
            loadCurrentList();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters in onDestroy to match the register in createContentView, so the subscriber
        // methods stay active while the fragment exists.
        super.onDestroy();
        //在这里反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * A later page answered with an error: the page counter steps back and the footer offers a
     * retry of the same page.
     */
    private void loadMoreFailed() {
        // A failed first page keeps page at 1 and leaves the footer untouched, so only the toast
        // is shown. From page 3, for example, page goes back to 2 and the footer's retry asks for
        // page 3 again.
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
    }
}
