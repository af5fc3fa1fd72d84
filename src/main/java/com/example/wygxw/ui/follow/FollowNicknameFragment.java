/*
 * Shows a paged list of content items for classId 2 in a RecyclerView, with pull-to-refresh,
 * load-more, and per-row actions for following authors, collecting, commenting, sharing and
 * copying text. Setup waits for the first onResume, which builds the views and then attaches the
 * one observer that handles every list response; refresh and load-more only send new requests down
 * that path. Pages after the first wait in pendingData until both the page and a feed ad have
 * arrived, and are then merged with the ad in front. All requests share one mutable requestParams
 * map, which each build method clears, fills and signs just before its call. Row actions find
 * their target through clickedPosition or sharePosition, and EventBus events keep the list in step
 * with logouts and with edits made on other screens.
 */
package com.example.wygxw.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.FollowNicknameFragmentBinding;
import com.example.wygxw.event.FollowEvent;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.example.wygxw.viewmodel.FollowViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowNicknameFragment extends BaseFragment1 {

    FollowNicknameFragmentBinding binding;
    private TxtTypeListAdapter adapter;
    /**
     * Page number of the latest list request; starts at 1, is raised before a load-more request
     * and lowered again by loadMoreFailed so a failed page is retried.
     */
    private int page = 1;
    /**
     * Requested page size; a response with exactly this many items means load-more stays enabled,
     * and any other size ends it.
     */
    private final int pageSize = 7;
    /**
     * Adapter position of the last row whose child view was tapped; the follow, unfollow, collect
     * and uncollect handlers read it when their response arrives, so they act on the row tapped
     * most recently.
     */
    private int clickedPosition;
    /**
     * Rows shown by the adapter, ad rows included; click and event handlers index into it by
     * adapter position.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    private Context context;
    /**
     * Shared by every request: each build method clears and refills it, so it holds only the
     * parameters of the request built last.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Guards the one-time setup in onResume.
     */
    boolean firstResume = true;
    private FollowViewModel followViewModel;
    private FollowFansViewModel followFansViewModel;
    /**
     * Each of these flags turns true once its observer is attached, after which later calls only
     * send the request.
     */
    private boolean followLoaded;
    private boolean unfollowLoaded;
    private CollectViewModel collectViewModel;
    private boolean collectLoaded;
    private boolean cancelCollectLoaded;
    private CommonViewModel commonViewModel;
    private boolean shareLoaded;
    private int sharePosition;
    ExpressFeedAdManager adLoader;
    TTFeedAd adView;
    /**
     * Counts arrivals (page data or ad) since the last merge; mergeLoadedData resets it to 0 once
     * a pair is complete.
     */
    int adLoadCount;
    /**
     * Page items received but not yet shown; null after a failed load-more.
     */
    List<DataInfo> pendingData;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is kept as the context for intents, toasts and the adapter; it is read
        // before any view exists.
        context = getActivity();
        // Registered here and unregistered in onDestroy, so the handlers below can run before
        // onResume has created the adapter.
        EventBus.getDefault().register(this);
        binding = FollowNicknameFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // adLoader exists only after the first onResume, so a fragment destroyed before that has
        // nothing to release.
        if (adLoader!=null) {
            adLoader.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(FollowEvent followEvent) {
    }

    /**
     * 退出登录后，重置列表中的关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent loginEvent) {
        // Every row, ad rows included, gets follow state 0, so no author still shows as followed
        // after logout.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setIsFollow(0);
        }
        // Null when the event arrives before the first onResume has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新内容列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent updateListEvent) {
        // Out-of-range positions are dropped; before initView dataList is empty, so this check
        // also keeps the adapter call below from running without an adapter.
        if (updateListEvent.getPosition() < 0 || updateListEvent.getPosition() >= dataList.size()) {
            return;
        }
        Log.i("wygxw", dataList.get(updateListEvent.getPosition()).getTitle()+"========title==="+updateListEvent.getDataInfo().getTitle());
        // The row is replaced only when its id still matches, so if that position now holds a
        // different item, for example after a refresh, nothing changes.
        if (dataList.get(updateListEvent.getPosition()).getId() == updateListEvent.getDataInfo().getId()) {
            dataList.set(updateListEvent.getPosition(), updateListEvent.getDataInfo());
            adapter.notifyItemChanged(updateListEvent.getPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView must run before loadFollowList, because the list observer calls into the
        // adapter and into mergeLoadedData.
        if (firstResume) {
            firstResume = false;
            initView();
            loadFollowList();
        }

    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A refresh restarts at page 1; no observer is attached here, and in this fragment
            // only the getDataList observer from loadFollowList updates the list and stops the
            // spinner.
            if (CommonUtils.isNetworkAvailable(context)) {
                page = 1;
                buildListParams();
                followViewModel.loadData(requestParams);
            } else {
                // Without network the spinner is stopped here, since no response will arrive to
                // stop it.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(context, R.string.nonet_exception);
            }
        }
    };

    private void initView() {
        /*
         * 设置下拉刷新
         * */
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context, 48.0F));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(linearLayoutManager);

        // 关闭局部刷新的动画
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Created with no data; dataList is attached by setNewData after setAdapter.
        adapter = new TxtTypeListAdapter(context, null);
        /*
         * 设置空视图
         * */
        View view = View.inflate(context, R.layout.empty_content, null);
        // The empty view fills the whole list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(view);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()  {
            @Override
            public void onLoadMoreRequested() {
                if (CommonUtils.isNetworkAvailable(context)) {
                    // The page number is raised before the params are built, so the request asks
                    // for the next page; loadMoreFailed lowers it again on failure.
                    page++;
                    buildListParams();
                    // An ad is requested alongside every later page, and mergeLoadedData waits for
                    // both callbacks before it shows the page.
                    adLoader.loadAd();
                    followViewModel.loadData(requestParams);
                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }
        }, binding.recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored for the follow, unfollow, collect and cancelCollect response handlers,
                // which run later.
                clickedPosition = position;
                if (view.getId() == R.id.portrait || view.getId() == R.id.user_nickname) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataList.get(position).getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // When nobody is logged in, the login screen opens with action FollowFragment
                    // and no request is sent; the comment and collect branches below do the same.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        DataInfo dataInfo = dataList.get(position);
                        // A row whose author name equals the log_off_name string only shows a tip
                        // and sends nothing.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // State 0 sends a follow request, states 1 and 2 both send an unfollow
                        // request, and any other value does nothing.
                        if (dataInfo.getIsFollow() == 0) {
                            follow(dataInfo.getUserId());
                        } else if (dataInfo.getIsFollow() == 1) {
                            unfollow(dataInfo.getUserId());
                        } else if (dataInfo.getIsFollow() == 2) {
                            unfollow(dataInfo.getUserId());
                        }
                    }
                } else if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataList.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else if (view.getId() == R.id.item_comment) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        UserInfo userInfo = MyApplication.getInstance().userInfo;
                        // Commenting also needs a bound phone; a null or empty phone sends the
                        // user to bind one first.
                        if (userInfo.getPhone() == null || "".equals(userInfo.getPhone())) {
                            Intent intent = new Intent(context, BindPhoneActivity.class);
                            startActivity(intent);
                            return;
                        }
                        Intent intent = new Intent(context, TxtDetailActivity.class);
                        intent.putExtra("dataInfo", dataList.get(position));
                        intent.putExtra("position", position);
                        // Opens the same detail screen as a row tap, but with action comment.
                        intent.setAction("comment");
                        startActivity(intent);
                    }
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        DataInfo dataInfo = dataList.get(position);
                        // Collect state 0 collects, 1 uncollects, and other values are ignored.
                        if (dataInfo.getIsCollect() == 0) {
                            collect(dataInfo);
                        } else if (dataInfo.getIsCollect() == 1) {
                            cancelCollect(dataInfo);
                        }
                    }
                } else if (view.getId() == R.id.item_share) {
                    DataInfo dataInfo = dataList.get(position);
                    // The popup receives the row's position and hands it back in onShared, which
                    // stores it in sharePosition before the share request.
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                    shareBoardPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));//设置layout在PopupWindow中显示的位置
                    shareBoardPopup.dimActivity(getActivity());
                    shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            sharePosition = position;
                            share(dataInfo);
                        }
                    });
                }
            }
        });
        // 长按事件
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    // Only the two content ids open the copy popup; those views must be TextViews
                    // for the cast to succeed.
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long click.
                return true;
            }
        });

        binding.recyclerView.setAdapter(adapter);
        // From here on dataList is the adapter's data, so changing dataList and then calling a
        // notify method is how the screen updates.
        adapter.setNewData(dataList);

        // The ad loader is built last; each ready ad is kept in adView and counted as one arrival
        // by mergeLoadedData.
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                adView = ad;
                mergeLoadedData();
            }
        });
    }

    // 第一页直接显示；之后的页等数据和广告都返回后再合并
    private void mergeLoadedData() {
        // Each call counts one arrival: page data from the list observer or from loadMoreFailed,
        // or an ad from the loader.
        adLoadCount++;
        // Page 1 is merged as soon as its data arrives. Later pages need two arrivals: if the ad
        // comes first the count is 1 and nothing happens, then the page data makes it 2 and the
        // merge runs; when the data comes first the order is simply reversed.
        if (adLoadCount == 2||page==1) {
            if (pendingData!=null) {
                // Checked before the ad row is added, so only the server's items are counted: 7
                // items keep load-more on, while 5 items end it.
                if (pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // A first page replaces the whole list, so a refresh does not append to the old
                // rows.
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    adapter.notifyDataSetChanged();
                } else if (adView!=null) {
                    DataInfo item = new DataInfo();
                    item.setItemType(DataInfo.ADVERT);
                    item.setSpanSize(DataInfo.ADVERT_SPAN);
                    item.setAdView(adView);
                    pendingData.add(0, item);
                }
                // The ad was inserted into pendingData first, so it lands just before the new
                // page's items.
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // addAll has already copied the items, so clearing pendingData leaves the shown
                // rows intact.
                pendingData.clear();
            }
            // Reset even when pendingData is null, so a failed load-more still completes the pair
            // and the next page starts counting from 0.
            adLoadCount=0;
        }
    }

    private void buildCollectParams(DataInfo dataInfo) {
        // Collect and uncollect both send these parameters.
        requestParams.clear();
        // Timestamp in seconds.
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());
        // User fields are added only when someone is logged in; the collect paths are reached only
        // after a login check.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature covers every entry added so far, so it must be added last; any later
        // change to the map would leave it stale.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void collect(DataInfo dataInfo) {
        buildCollectParams(dataInfo);
        if (collectViewModel == null)
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        // The flag is set before observing, so only the first call attaches an observer; later
        // calls send the request, leave the returned LiveData unobserved, and their results reach
        // the screen only through that first observer.
        if (!collectLoaded) {
            collectLoaded = true;
            collectViewModel.getDataInfo(requestParams).observe(this, new Observer<ResponseObject<DataInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<DataInfo> responseObject) {
                    // Codes 0 and 20007 both mark the row as collected; only 0 raises the count by
                    // one, while 20007 shows the server message and keeps the count.
                    if (responseObject.getCode() == 0 || responseObject.getCode() == 20007) {
                        dataList.get(clickedPosition).setIsCollect(1);
                        if (responseObject.getCode() == 20007) {
                            Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            int numTemp = dataList.get(clickedPosition).getCollectNum() + 1;
                            dataList.get(clickedPosition).setCollectNum(numTemp);
                        }

                        adapter.notifyItemChanged(clickedPosition);

                    } else if (responseObject.getCode() == 10002) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            collectViewModel.getDataInfo(requestParams);
        }
    }

    /**
     * Follow and unfollow both send these parameters, with toUid naming the author.
     */
    private void buildFollowParams(int uId) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("toUid", uId);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Parameters for one list page: classId fixed at 2 plus page and pageSize, signed like the
     * others.
     */
    private void buildListParams() {

        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 2);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Share requests carry no user fields, so a share is counted whether or not anyone is logged
     * in.
     */
    private void buildShareParams(DataInfo dataInfo) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000L);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void share(DataInfo dataInfo) {
        buildShareParams(dataInfo);
        if (commonViewModel == null)
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        // Unlike collect, this flag is set inside the observer, so each share made before the
        // first response arrives attaches another observer.
        if (!shareLoaded) {
            commonViewModel.getStatusUpdate(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    shareLoaded = true;
                    if (responseObject.getCode() == 0) {
                        // The share count rises by one only on code 0, on the row stored in
                        // sharePosition.
                        int temp = dataList.get(sharePosition).getShareNum();
                        dataList.get(sharePosition).setShareNum(temp + 1);
                        adapter.notifyItemChanged(sharePosition);
                    }
                }
            });
        } else {
            commonViewModel.getStatusUpdate(requestParams);
        }
    }

    private void follow(int uId) {
        buildFollowParams(uId);
        if (followFansViewModel == null)
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        // Same pattern as share: followLoaded turns true only when the first response arrives.
        if (!followLoaded) {
            followFansViewModel.getUserInfo(requestParams).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> ResponseObject) {
                    followLoaded = true;

                    if (ResponseObject.getCode() == 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            // Every row by the same author as the tapped row is updated, so all of
                            // that author's items show the same follow state.
                            if (dataList.get(i).getUserId() == dataList.get(clickedPosition).getUserId()) {
                                // The returned state is copied only when it is 1 or 2; other
                                // values leave the row as it was, though the row is still redrawn.
                                if (ResponseObject.getData().getIsFollow() == 1) {
                                    dataList.get(i).setIsFollow(1);
                                } else if (ResponseObject.getData().getIsFollow() == 2) {
                                    dataList.get(i).setIsFollow(2);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else if (ResponseObject.getCode() == 10017) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getUserId() == dataList.get(clickedPosition).getUserId()) {
                                if (ResponseObject.getData().getIsFollow() == 1) {
                                    dataList.get(i).setIsFollow(1);
                                } else if (ResponseObject.getData().getIsFollow() == 2) {
                                    dataList.get(i).setIsFollow(2);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                        ToastUtils.showToast(context, ResponseObject.getMessage());
                    } else if (ResponseObject.getCode() == 10002) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, ResponseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getUserInfo(requestParams);
        }
    }

    /**
     * Uses the collect parameters and ViewModel, but calls getStatus and keeps its own flag, which
     * is set before observing as in collect.
     */
    private void cancelCollect(DataInfo dataInfo) {
        buildCollectParams(dataInfo);
        if (collectViewModel == null)
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        if (!cancelCollectLoaded) {
            cancelCollectLoaded = true;
            collectViewModel.getStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    if (responseObject.getCode() == 0) {
                        dataList.get(clickedPosition).setIsCollect(0);
                        // The count drops by one only on code 0.
                        int numTemp = dataList.get(clickedPosition).getCollectNum() - 1;
                        dataList.get(clickedPosition).setCollectNum(numTemp);
                        adapter.notifyItemChanged(clickedPosition);

                    } else if (responseObject.getCode() == 10002) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, responseObject.getMessage());
                    }
                }
            });
        } else {
            collectViewModel.getStatus(requestParams);
        }
    }

    private void unfollow(int uId) {
        buildFollowParams(uId);
        if (followFansViewModel == null)
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        if (!unfollowLoaded) {
            followFansViewModel.getFollowStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    unfollowLoaded = true;

                    // Success clears the follow state on every row by this author.
                    if (responseObject.getCode() == 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getUserId() == dataList.get(clickedPosition).getUserId()) {
                                dataList.get(i).setIsFollow(0);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    } else if (responseObject.getCode() == 10018) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getUserId() == dataList.get(clickedPosition).getUserId()) {
                                dataList.get(i).setIsFollow(0);
                                adapter.notifyItemChanged(i);
                            }
                        }
                        ToastUtils.showToast(context, responseObject.getMessage());
                    } else if (responseObject.getCode() == 10002) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, responseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getFollowStatus(requestParams);
        }
    }

    /**
     * Runs once, from the first onResume; the observer attached here handles page 1 and every
     * response to refresh and load-more requests.
     */
    private void loadFollowList() {
        if (followViewModel == null)
            followViewModel = new ViewModelProvider(this).get(FollowViewModel.class);
        buildListParams();
        followViewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> responseObject) {
                // Any response, success or not, hides the loading view and stops the refresh
                // spinner.
                binding.loadingData.getRoot().setVisibility(View.GONE);
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                if (responseObject.getCode() == 0) {
                    // Held until mergeLoadedData decides the page can be shown.
                    pendingData = responseObject.getData();
                    mergeLoadedData();
                } else if (responseObject.getCode() == 10002) {
                    // A failed load-more is rolled back before the login screen opens.
                    loadMoreFailed();
                    Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                    intent.setAction("FollowFragment");
                    startActivity(intent);
                } else {
                    loadMoreFailed();
                    ToastUtils.showToast(context, responseObject.getMessage());
                }

            }
        });
    }

    /**
     * Only later pages are rolled back; when page 1 fails, the current list stays as it is.
     */
    private void loadMoreFailed() {
        if (page > 1) {
            pendingData = null;
            // Counts the failed page as an arrival with no data, so an ad that is pending or
            // already received completes the pair without adding rows, and the counter resets.
            mergeLoadedData();
            // Lowered so the next load-more asks for the same page again: if page 3 fails, page
            // drops to 2 and the next request raises it back to 3.
            page--;
            adapter.loadMoreFail();
        }
    }
}
