/*
 * Shows a paged, swipe-refreshable list of text posts from class 1 and lets the user open posts,
 * follow authors, collect, comment on and share them from each row. The first onResume runs
 * initList and then loadList, which registers the only list observer in this class; refresh and
 * load-more just call loadData on the same view model. Load-more pages wait in showListData until
 * both the page's feed ad and its data have arrived, then are appended with the ad first, while
 * page 1 replaces the list at once. Follow, collect and share replies are written back into items
 * at clickedPosition or sharePosition, and the changed rows are redrawn. Every request reuses the
 * one params map, which each build method clears and refills with a timestamp, app fields, usually
 * the logged-in user's fields, and a sign.
 */
package com.example.wygxw.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.wygxw.databinding.FollowAutographFragmentBinding;
import com.example.wygxw.event.FollowEvent;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.event.UpdateListEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.CommonUtils;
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

public class FollowAutographFragment extends BaseFragment1 {

    /**
     * Host activity, captured in onCreateView and used as the Context for intents, toasts, popups
     * and dp conversion.
     */
    private Context activity;
    private TxtTypeListAdapter adapter;
    private FollowViewModel followViewModel;
    private FollowFansViewModel followFansViewModel;
    /**
     * Overwritten by every child click, so a follow or collect reply is applied to whichever row
     * was clicked last before the reply arrived.
     */
    private int clickedPosition;//点击的子控件对应的item的position
    /**
     * Each of these flags marks that the matching observer is attached; after that the method only
     * re-issues the request. Follow, unfollow and share set theirs in the first reply, collect and
     * uncollect set theirs before observing.
     */
    private boolean followLoaded;
    private boolean unfollowLoaded;
    private CollectViewModel collectViewModel;
    private boolean collectLoaded;
    private boolean uncollectLoaded;
    private CommonViewModel commonViewModel;
    private boolean shareLoaded;
    private int sharePosition;//点击分享item的position

    FollowAutographFragmentBinding binding;
    ExpressFeedAdManager adLoader;
    /**
     * Each call to showListData adds one; it is reset to 0 whenever a merge runs.
     */
    int pendingLoads;//信息流广告和文字的数量（2就可以加载了）
    /**
     * The latest page returned by the list request, waiting to be merged; null after a failed
     * load-more and emptied after each merge.
     */
    List<DataInfo> pendingItems;
    /**
     * Latest ad delivered by adLoader; showListData puts it at the head of each merged page after
     * the first while it is non-null.
     */
    TTFeedAd feedAd;
    /**
     * 1-based number of the last requested page; load-more raises it before requesting and a
     * failed load-more lowers it again.
     */
    private int page = 1;

    /**
     * Sent as pageSize; a reply with exactly this many items keeps load-more enabled, a shorter
     * one ends it.
     */
    private final int pageSize = 7;
    /**
     * Backing rows, ad rows included, so adapter positions index this list directly; every change
     * to it is followed by a notify call.
     */
    private List<DataInfo> items = new ArrayList<>();
    /**
     * Shared by every request; each build method clears it first, so it only holds the fields of
     * the request built last.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Makes onResume run initList and loadList once for this fragment instance.
     */
    boolean firstLoad = true;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public FollowAutographFragment(){
    }

    /**
     * Wires the refresh layout, recycler view, adapter handlers and ad loader. It runs from the
     * first onResume, before loadList creates followViewModel, which the refresh and load-more
     * listeners use.
     */
    private void initList() {
        // The refresh spinner comes to rest 48dp below the top of the layout.
        binding.swipeRefreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(activity, 48));
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.theme_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        binding.swipeRefreshLayout.setOnRefreshListener(refreshListener);
        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(activity));
        ((SimpleItemAnimator) binding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Created without data; items is attached by setNewData below.
        adapter = new TxtTypeListAdapter(activity, null);
        // Shown by the adapter while there are no rows, filling the whole recycler view.
        View view = View.inflate(activity, R.layout.empty_content, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Offline, page is left unchanged and only a toast is shown.
                if (CommonUtils.isNetworkAvailable(activity)) {
                    // The page number is advanced before the request. It is rolled back in the
                    // list observer when the request returns an error.
                    page++;
                    buildListParams();
                    // The ad request runs alongside the list request; both replies go through
                    // showListData, and whichever arrives second triggers the merge.
                    adLoader.loadAd();//信息流广告
                    followViewModel.loadData(params);
                } else {
                    ToastUtils.showToast(activity, R.string.nonet_exception);
                }
            }
        }, binding.recyclerView);
        // Tapping a row opens the detail screen with that row's item and its index in items.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //文本详情页
                Intent intent = new Intent(activity, TxtDetailActivity.class);
                intent.putExtra("dataInfo", items.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded before dispatch so the follow and collect replies know which row to
                // update.
                clickedPosition = position;
                if (view.getId() == R.id.portrait || view.getId() == R.id.user_nickname) {
                    //头像或昵称点击，个人主页
                    Intent intent = new Intent(activity, UserPageActivity.class);
                    intent.putExtra("userId", items.get(position).getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // Following needs a logged-in user; otherwise the login screen opens with
                    // action FollowFragment and nothing is sent.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    } else {
                        DataInfo dataInfo = items.get(position);
                        // Posts whose author name equals the log_off_name string can't be
                        // followed; only a tip is shown.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))){
                            Toast.makeText(activity, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isFollow 0 sends a follow; 1 and 2, the one-way and mutual states the
                        // follow reply sets, both send an unfollow; any other value does nothing.
                        if (dataInfo.getIsFollow() == 0){
                            follow(dataInfo.getUserId());
                        }else if (dataInfo.getIsFollow() == 1){
                            unfollow(dataInfo.getUserId());
                        }else if (dataInfo.getIsFollow() == 2){
                            unfollow(dataInfo.getUserId());
                        }
                    }
                } else if (view.getId() == R.id.content){
                    //文本详情页
                    Intent intent = new Intent(activity, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", items.get(position));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }else if (view.getId() == R.id.item_comment){
                    // Commenting needs a logged-in user, then a phone number.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    }else {
                        UserInfo userInfoLocal = MyApplication.getInstance().userInfo;
                        // A null or empty phone opens the bind-phone screen and stops here.
                        if (userInfoLocal.getPhone() == null || "".equals(userInfoLocal.getPhone())){
                            //跳转绑定手机页面
                            Intent intent = new Intent(activity, BindPhoneActivity.class);
                            startActivity(intent);
                            return;
                        }

                        //文本详情页
                        Intent intent = new Intent(activity, TxtDetailActivity.class);
                        intent.putExtra("dataInfo", items.get(position));
                        intent.putExtra("position", position);
                        // Same detail screen as a row tap, but with the intent action set to
                        // comment.
                        intent.setAction("comment");
                        startActivity(intent);
                    }
                }else if (view.getId() == R.id.item_collect){
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    }else {
                        DataInfo dataInfo = items.get(position);
                        // isCollect 0 collects and 1 uncollects; any other value does nothing.
                        if (dataInfo.getIsCollect() == 0){
                            collect(dataInfo);
                        }else if (dataInfo.getIsCollect() == 1){
                            uncollect(dataInfo);
                        }
                    }
                }else if (view.getId() == R.id.item_share){
                    //分享
                    DataInfo dataInfo = items.get(position);
                    ShareBoardPopup sharePop = new ShareBoardPopup(activity, dataInfo.getShareInfo(), dataInfo, position);
                    // Shown at the bottom center of the window's decor view, with the activity
                    // dimmed behind it.
                    sharePop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(activity, 0));
                    sharePop.dimActivity(getActivity());
                    sharePop.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            // Stored for the share reply, which updates the row at sharePosition.
                            sharePosition = position;
                            //分享成功
                            share(dataInfo);
                        }
                    });
                }
            }
        });
        // A long press on either content text view opens a copy popup for that view; long presses
        // on other children are consumed without action.
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener(){
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.content || view.getId() == R.id.content_two){
                    new TextCopyPopup(activity, (TextView) view);
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // From here on items is the list the adapter shows; the rest of the class edits items and
        // then calls a notify method.
        adapter.setNewData(items);

        // Created only here, so load-more depends on initList having run; each delivered ad counts
        // as one arrival in showListData.
        adLoader = new ExpressFeedAdManager(activity, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                feedAd = ad;
                showListData();
            }
        });
    }

    /**
     * Counts one arrival per call and merges on the second arrival, or at once on page 1, where no
     * ad is requested. Example: on page 2 the ad arrives first (pendingLoads 1, wait), then 7
     * items (pendingLoads 2): load-more stays on, the ad goes to the head and 8 rows are appended.
     * A page-1 reply of 5 items instead clears items, ends load-more and shows those 5.
     */
    private void showListData(){
        pendingLoads++;
        //广告和列表数据都到齐后再展示，第一页直接展示
        if (pendingLoads == 2 || page == 1){
            // pendingItems is null when a failed load-more completes the pair; then nothing is
            // added and only the counter is reset.
            if (pendingItems != null){
                if (pageSize == pendingItems.size()){
                    adapter.loadMoreComplete();
                }else{
                    //当列表数据不满一页时，不滑动加载更多
                    adapter.loadMoreEnd();
                }
                // Page 1 replaces the whole list and gets no ad row; later pages are appended
                // after the existing rows.
                if (page == 1){
                    if (!items.isEmpty()) {
                        items.clear();
                    }
                }else {
                    if (feedAd != null){
                        DataInfo dataInfo = new DataInfo<>();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        // The ad becomes a row of items, shifting the page's posts down by one.
                        pendingItems.add(0, dataInfo);//将广告放到第一个
                    }
                }
                items.addAll(pendingItems);
                // Emptied after copying so the same page can't be appended twice.
                pendingItems.clear();
                adapter.notifyDataSetChanged();
            }
            // Reset only after a merge; with a single arrival on a later page the counter stays at
            // 1 until the other reply comes.
            pendingLoads = 0;
        }
    }

    /**
     * Request fields for collect and uncollect: the post id, its class id and, when logged in, the
     * user's token, name and id.
     */
    private void buildCollectParams(DataInfo dataInfo){
        params.clear();
        // Timestamp in whole seconds since the epoch.
        params.put("ts", System.currentTimeMillis()/1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed from the map as it stands here, so it must stay the last field put.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Request fields for follow and unfollow; toUid is the author being followed or unfollowed.
     */
    private void buildFollowParams(int id){
        params.clear();
        params.put("ts", System.currentTimeMillis()/1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", id);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Request fields for one list page: class id 1, the current page and pageSize, plus user
     * fields when logged in.
     */
    private void buildListParams(){
        params.clear();
        params.put("ts", System.currentTimeMillis()/1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 1);//分类id固定为1
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Unlike the other builders, no user fields are added; only the post and class ids are signed.
     */
    private void buildShareParams(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis()/1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Reports a completed share; on code 0 the share count of the row at sharePosition rises by
     * one, e.g. 3 becomes 4, and other codes are ignored without a message.
     */
    private void share(DataInfo dataInfo) {
        buildShareParams(dataInfo);
        // View models are created on first use and scoped to this fragment.
        if (commonViewModel == null) {
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }
        if (!shareLoaded) {
            commonViewModel.getStatusUpdate(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    shareLoaded = true;
                    if (responseObject.getCode() == 0) {
                        int shareNum = items.get(sharePosition).getShareNum();
                        shareNum = shareNum + 1;
                        items.get(sharePosition).setShareNum(shareNum);
                        adapter.notifyItemChanged(sharePosition);
                    }
                }
            });
        } else {
            commonViewModel.getStatusUpdate(params);
        }
    }

    /**
     * Collects a post. Code 0 marks the clicked row collected and adds one to its count; 20007
     * marks it collected without changing the count and shows the server message; 10002 opens
     * login; other codes show the message.
     */
    private void collect(DataInfo dataInfo) {
        buildCollectParams(dataInfo);
        if (collectViewModel == null) {
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        }
        if (!collectLoaded) {
            // Set before observing, so this observer is attached once and later calls only
            // re-issue getDataInfo.
            collectLoaded = true;
            collectViewModel.getDataInfo(params).observe(this, new Observer<ResponseObject<DataInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<DataInfo> responseObject) {
                    if (responseObject.getCode() == 0 || responseObject.getCode() == 20007) {
                        items.get(clickedPosition).setIsCollect(1);
                        if (responseObject.getCode() == 20007){
                            Toast.makeText(activity, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        }else {
                            int collectNum = items.get(clickedPosition).getCollectNum();
                            collectNum = collectNum + 1;
                            items.get(clickedPosition).setCollectNum(collectNum);
                        }
                        adapter.notifyItemChanged(clickedPosition);
                    }else if (responseObject.getCode() == 10002){
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    }else {
                        Toast.makeText(activity, responseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            collectViewModel.getDataInfo(params);
        }
    }

    /**
     * Follows the given author. On code 0 or 10017 every row by the same author as the clicked row
     * takes the isFollow value from the reply, so all posts by that author change together; 10002
     * opens login and other codes show the message.
     */
    private void follow(int userId) {
        buildFollowParams(userId);
        if (followFansViewModel == null) {
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        if (!followLoaded) {
            followFansViewModel.getUserInfo(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> responseObject) {
                    followLoaded = true;
                    if (responseObject.getCode() == 0) {
                        for (int i = 0; i < items.size(); i++){
                            //同一用户的所有条目都更新关注状态
                            if (items.get(i).getUserId() == items.get(clickedPosition).getUserId()){
                                //关注后可能是相互关注，这个接口返回相互关注的状态
                                if (responseObject.getData().getIsFollow() == 1){//单方关注
                                    items.get(i).setIsFollow(1);
                                }else if (responseObject.getData().getIsFollow() == 2){//相互关注
                                    items.get(i).setIsFollow(2);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }else if (responseObject.getCode() == 10017){
                        for (int i = 0; i < items.size(); i++){
                            //同一用户的所有条目都更新关注状态
                            if (items.get(i).getUserId() == items.get(clickedPosition).getUserId()){
                                //关注后可能是相互关注，这个接口返回相互关注的状态
                                if (responseObject.getData().getIsFollow() == 1){//单方关注
                                    items.get(i).setIsFollow(1);
                                }else if (responseObject.getData().getIsFollow() == 2){//相互关注
                                    items.get(i).setIsFollow(2);
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                        ToastUtils.showToast(activity, responseObject.getMessage());
                    }else if (responseObject.getCode() == 10002){
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    }
                    else {
                        ToastUtils.showToast(activity, responseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getUserInfo(params);
        }
    }

    /**
     * Uncollects the clicked row: code 0 clears its mark and lowers its count by one, e.g. 5
     * becomes 4; 10002 opens login and other codes show the message without touching the row.
     */
    private void uncollect(DataInfo dataInfo) {
        buildCollectParams(dataInfo);
        if (collectViewModel == null) {
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        }
        if (!uncollectLoaded) {
            uncollectLoaded = true;
            collectViewModel.getStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    if (responseObject.getCode() == 0) {
                        items.get(clickedPosition).setIsCollect(0);
                        int collectNum = items.get(clickedPosition).getCollectNum();
                        collectNum = collectNum - 1;
                        items.get(clickedPosition).setCollectNum(collectNum);
                        adapter.notifyItemChanged(clickedPosition);
                    }else if (responseObject.getCode() == 10002){
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    }
                    else {
                        ToastUtils.showToast(activity, responseObject.getMessage());
                    }
                }
            });
        } else {
            collectViewModel.getStatus(params);
        }
    }

    /**
     * Unfollows the given author: on code 0 or 10018 every row by the clicked row's author is set
     * to isFollow 0, and 10018 also shows the server message; 10002 opens login.
     */
    private void unfollow(int userId) {
        buildFollowParams(userId);
        if (followFansViewModel == null) {
            followFansViewModel = new ViewModelProvider(this).get(FollowFansViewModel.class);
        }
        if (!unfollowLoaded) {
            followFansViewModel.getFollowStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObject) {
                    unfollowLoaded = true;
                    if (responseObject.getCode() == 0) {
                        for (int i = 0; i < items.size(); i++){
                            //同一用户的所有条目都更新关注状态
                            if (items.get(i).getUserId() == items.get(clickedPosition).getUserId()){
                                items.get(i).setIsFollow(0);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }else if (responseObject.getCode() == 10018){
                        for (int i = 0; i < items.size(); i++){
                            //同一用户的所有条目都更新关注状态
                            if (items.get(i).getUserId() == items.get(clickedPosition).getUserId()){
                                items.get(i).setIsFollow(0);
                                adapter.notifyItemChanged(i);
                            }
                        }
                        ToastUtils.showToast(activity, responseObject.getMessage());
                    }else if (responseObject.getCode() == 10002){
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("FollowFragment");
                        startActivity(intent);
                    }
                    else {
                        ToastUtils.showToast(activity, responseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getFollowStatus(params);
        }
    }

    //加载列表
    private void loadList() {
        // Creates the list view model and observes the first page; this is the only list observer
        // the class registers, since refresh and load-more only call loadData.
        if (followViewModel == null){
            followViewModel = new ViewModelProvider(this).get(FollowViewModel.class);
        }
        buildListParams();
        followViewModel.getDataList(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> responseObject) {
                // Any reply, success or not, hides the loading view and stops the refresh spinner.
                binding.loadingData.getRoot().setVisibility(View.GONE);
                if (binding.swipeRefreshLayout.isRefreshing()){
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                // A failed later page undoes the page++ from load-more and marks load-more as
                // failed. Example: page 3 fails after its ad arrived, showListData reaches 2,
                // merges nothing and resets, and page returns to 2. A failed page 1 keeps the
                // current rows.
                if (responseObject.getCode() != 0 && page > 1) {
                    // The failed reply counts as the page's list arrival, so the page's ad adds nothing.
                    pendingItems = null;
                    showListData();
                    page--;
                    adapter.loadMoreFail();
                }
                // A failed load-more also falls through to these branches, so its login redirect
                // or message still happens.
                if (responseObject.getCode() == 0) {
                    pendingItems = responseObject.getData();
                    showListData();
                }else if (responseObject.getCode() == 10002){
                    Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                    intent.setAction("FollowFragment");
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(activity, responseObject.getMessage());
                }
            }
        });
    }

    /**
     * Refresh goes back to page 1 and requests no ad; showListData merges page 1 as soon as the
     * list arrives, replacing items.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (CommonUtils.isNetworkAvailable(activity)) {
                page = 1;
                buildListParams();
                followViewModel.loadData(params);
            } else {
                // Offline, the spinner is stopped here because no reply will arrive to stop it.
                if (binding.swipeRefreshLayout.isRefreshing()){
                    binding.swipeRefreshLayout.setRefreshing(false);
                }
                ToastUtils.showToast(activity, R.string.nonet_exception);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container attaches the returned root.
        binding = FollowAutographFragmentBinding.inflate(inflater);
        // Registered when the view is first created and unregistered only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // adLoader is still null if the fragment was destroyed before its first onResume, since
        // initList creates it.
        if (adLoader != null){
            adLoader.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(FollowEvent event) {

    }

    /**
     * Replaces the item at the event's position only if that index exists and still holds a post
     * with the same id, so a stale position after a refresh or ad insertion is ignored; before
     * initList items is empty and every event is rejected. An item with content type 3 is given
     * the DATA_SIGN item type and span size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event) {
        //校验一下
        if (event.getPosition() >= 0 && event.getPosition() < items.size()
                && items.get(event.getPosition()).getId() == event.getDataInfo().getId()) {
            items.set(event.getPosition(), event.getDataInfo());
            if (items.get(event.getPosition()).getContentType() == 3){
                items.get(event.getPosition()).setItemType(DataInfo.DATA_SIGN);
                items.get(event.getPosition()).setSpanSize(DataInfo.DATA_SIGN_SPAN);
            }
            adapter.notifyItemChanged(event.getPosition());
        }
    }

    // 接收到分发到事件(退出登录)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Logout clears every row's follow mark, ad rows included, without any request.
        for (int i = 0; i < items.size(); i++){
            items.get(i).setIsFollow(0);
        }
        // adapter is null until the first onResume, while this subscriber is registered from
        // onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initList needs activity and binding from onCreateView; firstLoad stops both setup steps
        // from running again on later resumes.
        if (firstLoad){
            firstLoad = false;
            initList();
            loadList();
        }
    }
}
