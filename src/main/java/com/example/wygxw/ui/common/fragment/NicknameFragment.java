/*
 * Shows one paged list of DataInfo rows whose source is picked by the "currentPage" argument: the
 * release list, the collect list or a user's page. The release list and the user page both load
 * through AccountViewModel.loadUserIndex, and the collect list loads through
 * CollectViewModel.getDataList. Every request first rebuilds the single shared requestParams map
 * through a build*Params method, which signs it last, then hands it to a view model. The first
 * call of each request type subscribes to the LiveData the view model returns, and later calls
 * only invoke the method again without adding an observer. Row buttons drive follow, unfollow,
 * collect, uncollect and share requests whose answers update the matching DataInfo and refresh
 * rows in place, while the page counter, EventBus events and the load-more footer drive reloads
 * and paging.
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
 * Needs the "currentPage" string and "userId" int arguments, which lazyLoad reads before any list
 * is loaded; a currentPage matching none of the three screen names loads nothing and makes
 * load-more do nothing.
 */
public class NicknameFragment extends BaseFragment {

    /**
     * Index 0 is the loading_data layout and index 1 the no_network layout, in the order listed
     * here; the code addresses them only by index, so reordering these ids swaps which view each
     * call hides or shows.
     */
    @BindViews({R.id.loading_data, R.id.no_network})
    List<LinearLayout> goneViews;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Hosting activity cached in createContentView and used as the context for toasts, inflation
     * and intents.
     */
    private Context activity;
    private TxtTypeListAdapter txtTypeAdapter;
    /**
     * One-based page number sent with list requests; the loadMore methods raise it before a
     * request, loadMoreFailed lowers it back, and delete or update events reset it to 1.
     */
    private int page = 1;
    /**
     * Sent to the server as the page size and also used as the last-page test: an answer with
     * fewer than 5 items ends load-more.
     */
    private int pageSize = 5;
    /**
     * Rows shown by the adapter; the positions passed to the click callbacks index straight into
     * this list.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    /**
     * Reused by every request: each build*Params method clears it before filling, so building
     * parameters for one request discards those of the previous one.
     */
    private Map<String,Object> requestParams = new HashMap<>();
    private CollectViewModel collectViewModel;
    private FollowFansViewModel followFansViewModel;
    private AccountViewModel accountViewModel;
    private CommonViewModel commonViewModel;
    /**
     * Each flag turns true inside the first response callback of its request type; while it is
     * false the next call subscribes another observer, and once it is true calls only re-invoke
     * the view-model method.
     */
    private boolean collectRequested;
    private boolean uncollectRequested;
    private boolean followRequested;
    private boolean unfollowRequested;
    private boolean shareRequested;

    /**
     * Same first-load flags for the three list loaders, but these turn true only on a response
     * with code 0.
     */
    private boolean releaseListLoaded = false;
    private boolean collectListLoaded = false;
    private boolean userPageListLoaded = false;
    private String currentPage;
    /**
     * Row of the last child click; the collect, uncollect, follow and unfollow callbacks read it
     * when the answer arrives, not when the request is sent, so they act on whichever row was
     * clicked last.
     */
    private int currentPosition;
    /**
     * Sent as toUid in list requests; Bundle.getInt gives 0 when the "userId" argument is absent.
     */
    private int pageUserId;
    /**
     * Row reported by the share popup, kept apart from currentPosition so the share answer updates
     * the row that was shared.
     */
    private int sharePosition;

    /**
     * Codes 0 and 20007 both set isCollect to 1, but only code 0 adds one to collectNum, while
     * 20007 shows the server message instead; any other code only shows the message. Example: a
     * row with collectNum 7 shows 8 after code 0 and stays at 7 after 20007.
     */
    private void requestCollect(DataInfo dataInfo){
        buildCollectParams(dataInfo);
        if(collectViewModel == null){
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if(!collectRequested){
            collectViewModel.getDataInfo(requestParams).observe(this, new Observer<ResponseObject<DataInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<DataInfo> dataInfoResponseObject) {
                    collectRequested = true;
                    if(dataInfoResponseObject.getCode() == 0 || dataInfoResponseObject.getCode() == 20007){
                        dataList.get(currentPosition).setIsCollect(1);
                        if(dataInfoResponseObject.getCode() == 20007){
                            Toast.makeText(activity,dataInfoResponseObject.getMessage(),Toast.LENGTH_SHORT).show();
                        }else{
                            int collectNum = dataList.get(currentPosition).getCollectNum();
                            dataList.get(currentPosition).setCollectNum(collectNum + 1);
                        }
                        txtTypeAdapter.notifyItemChanged(currentPosition);
                    }else{
                        Toast.makeText(activity,dataInfoResponseObject.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            collectViewModel.getDataInfo(requestParams);
        }
    }

    /**
     * On code 0 or 10017 every row whose userId equals that of the row at currentPosition takes
     * the isFollow value from the answer's data; a value other than 1 or 2 leaves the flag
     * unchanged, though the row is still refreshed. Code 10017 also shows the server message, and
     * any other code shows only the message.
     */
    private void requestFollow(int uploadId){
        buildFollowParams(uploadId);
        if(followFansViewModel == null){
            followFansViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if(!followRequested){
            followFansViewModel.getUserInfo(requestParams).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    followRequested = true;
                    if(userInfoResponseObject.getCode() == 0 || userInfoResponseObject.getCode() == 10017){
                        // Scans the whole list because one user can own several rows; for example
                        // rows 0, 3 and 4 by the same user are each updated and refreshed.
                        for(int i=0; i<dataList.size();i++){
                            if(dataList.get(i).getUserId() ==
                                    dataList.get(currentPosition).getUserId()){
                                if(userInfoResponseObject.getData().getIsFollow() == 1){
                                    dataList.get(i).setIsFollow(1);
                                } else if(userInfoResponseObject.getData().getIsFollow() == 2){
                                    dataList.get(i).setIsFollow(2);
                                }
                                txtTypeAdapter.notifyItemChanged(i); //单纯刷新单个条目
                            }
                        }
                        if(userInfoResponseObject.getCode() == 10017){
                            ToastUtils.showToast(activity,userInfoResponseObject.getMessage());
                        }
                    }
                    else{
                        ToastUtils.showToast(activity,userInfoResponseObject.getMessage());
                    }
                }
            });
        }else{
            followFansViewModel.getUserInfo(requestParams);
        }
    }

    /**
     * Sends the same parameters as a collect request but through getStatus; on any code other than
     * 0 the server message is shown and the row is left as it was.
     */
    private void requestUncollect(DataInfo dataInfo){
        buildCollectParams(dataInfo);
        if(collectViewModel == null){
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if(!uncollectRequested){
            collectViewModel.getStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    uncollectRequested = true;
                    if(objectResponseObject.getCode() == 0){
                        // What happens after an uncollect depends on the page. In the collect list
                        // the row is dropped and later positions shift down by one. On a user page
                        // or the release page the row stays and only its flag and count change.
                        if("MineCollectActivity".equals(currentPage)){
                            // notifyItemRemoved tells the adapter of this single removal, so the
                            // rows after it move up without the whole list being rebound.
                            dataList.remove(currentPosition);
                            txtTypeAdapter.notifyItemRemoved(currentPosition);
                        }else if("UserPageActivity".equals(currentPage) || "MineReleaseActivity".equals(currentPage)){
                            dataList.get(currentPosition).setIsCollect(0);
                            int collectNum = dataList.get(currentPosition).getCollectNum();
                            // Example: collectNum 8 becomes 7.
                            dataList.get(currentPosition).setCollectNum(collectNum - 1);
                            txtTypeAdapter.notifyItemChanged(currentPosition); //单纯刷新单个条目
                        }
                    }
                    else{
                        ToastUtils.showToast(activity,objectResponseObject.getMessage());
                    }
                }
            });
        }else{
            collectViewModel.getStatus(requestParams);
        }
    }

    /**
     * On code 0 or 10018 every row by the same user as the row at currentPosition gets isFollow 0;
     * 10018 also shows the server message, and any other code shows only the message and leaves
     * the rows unchanged.
     */
    private void requestUnfollow(int uploadId){
        buildFollowParams(uploadId);
        if(followFansViewModel == null){
            followFansViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if(!unfollowRequested){
            followFansViewModel.getFollowStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    unfollowRequested = true;
                    if(objectResponseObject.getCode() == 0 || objectResponseObject.getCode() == 10018){
                        for(int i=0; i<dataList.size();i++){
                            if(dataList.get(i).getUserId() ==
                                    dataList.get(currentPosition).getUserId()){
                                dataList.get(i).setIsFollow(0);
                                txtTypeAdapter.notifyItemChanged(i); //单纯刷新单个条目
                            }
                        }
                        if(objectResponseObject.getCode() == 10018){
                            ToastUtils.showToast(activity,objectResponseObject.getMessage());
                        }
                    }
                    else{
                        ToastUtils.showToast(activity,objectResponseObject.getMessage());
                    }
                }
            });
        }else{
            followFansViewModel.getFollowStatus(requestParams);
        }
    }

    /**
     * Each answer is first appended to dataList; if the list is still empty the empty layout is
     * shown with its refresh text hidden, otherwise page 1 replaces the whole list and scrolls to
     * the top, while later pages only refresh because their items are already appended.
     */
    private void loadCollectList(){
        buildCollectListParams();
        if(collectViewModel == null){
            collectViewModel = ViewModelProviders.of(this).get(CollectViewModel.class);
        }
        if(!collectListLoaded){
            collectViewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if(listResponseObject.getCode() == 0){
                        collectListLoaded = true;
                        List<DataInfo> list = listResponseObject.getData();
                        dataList.addAll(list);
                        // The size after the append is zero only when this answer is empty and
                        // nothing was held before, so an empty later page never reaches this
                        // branch.
                        if(dataList.size() == 0){
                            View view = LayoutInflater.from(activity).inflate(R.layout.empty_content,null);
                            TextView emptyContentRefresh = (TextView)view.findViewById(R.id.empty_content_refresh);
                            emptyContentRefresh.setVisibility(View.GONE);
                            txtTypeAdapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            // Page 1 clears what the append just added together with any older
                            // rows and adds the page again, so a reload replaces the list rather
                            // than growing it. Example: 8 rows held, page 1 returns 5, the append
                            // makes 13, then clearing and re-adding leaves 5.
                            if(page == 1){
                                dataList.clear();
                                dataList.addAll(list);
                                // setNewData is given dataList itself, the same list that later
                                // pages append to before notifyDataSetChanged.
                                txtTypeAdapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else{
                                txtTypeAdapter.notifyDataSetChanged();
                            }
                            // Resets the footer after a successful page so the next scroll to the
                            // end can request another.
                            txtTypeAdapter.loadMoreComplete();
                        }
                        // With pageSize 5 a page of 5 keeps load-more open and a page of 3 ends
                        // it; this check also runs after the empty branch, so an empty first page
                        // ends load-more too.
                        if(list.size() < pageSize){
                            txtTypeAdapter.loadMoreEnd();
                        }
                    }else{
                        ToastUtils.showToast(activity,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else{
            collectViewModel.getDataList(requestParams);
        }
    }

    /**
     * Uses the user-page parameters and loadUserIndex, so it requests the same toUid as the user
     * page; its handling matches the collect list except for where the last-page check sits.
     */
    private void loadReleaseList(){
        buildUserPageParams();
        if(accountViewModel == null){
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if(!releaseListLoaded){
            accountViewModel.loadUserIndex(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if(listResponseObject.getCode() == 0){
                        releaseListLoaded = true;
                        List<DataInfo> list = listResponseObject.getData();
                        dataList.addAll(list);
                        if(dataList.size() == 0){
                            View view = LayoutInflater.from(activity).inflate(R.layout.empty_content,null);
                            TextView emptyContentRefresh = (TextView)view.findViewById(R.id.empty_content_refresh);
                            emptyContentRefresh.setVisibility(View.GONE);
                            txtTypeAdapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if(page == 1){
                                dataList.clear();
                                dataList.addAll(list);
                                txtTypeAdapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else{
                                txtTypeAdapter.notifyDataSetChanged();
                            }
                            txtTypeAdapter.loadMoreComplete();
                            // The last-page check sits inside the non-empty branch, so an empty
                            // first answer shows the empty layout without calling loadMoreEnd,
                            // unlike the collect and user-page loaders.
                            if(list.size() < pageSize){
                                txtTypeAdapter.loadMoreEnd();
                            }
                        }
                    }else{
                        ToastUtils.showToast(activity,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else{
            accountViewModel.loadUserIndex(requestParams);
        }
    }

    /**
     * Sends the same request as loadReleaseList but under its own first-load flag; its handling
     * matches loadCollectList, including loadMoreEnd after an empty first answer.
     */
    private void loadUserPageList(){
        buildUserPageParams();
        if(accountViewModel == null){
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if(!userPageListLoaded){
            accountViewModel.loadUserIndex(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                    if(listResponseObject.getCode() == 0){
                        userPageListLoaded = true;
                        List<DataInfo> list = listResponseObject.getData();
                        dataList.addAll(list);
                        if(dataList.size() == 0){
                            View view = LayoutInflater.from(activity).inflate(R.layout.empty_content,null);
                            TextView emptyContentRefresh = (TextView)view.findViewById(R.id.empty_content_refresh);
                            emptyContentRefresh.setVisibility(View.GONE);
                            txtTypeAdapter.setEmptyView(view);
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            if(page == 1){
                                dataList.clear();
                                dataList.addAll(list);
                                txtTypeAdapter.setNewData(dataList);
                                recyclerView.smoothScrollToPosition(0);
                            }else{
                                txtTypeAdapter.notifyDataSetChanged();
                            }
                            txtTypeAdapter.loadMoreComplete();
                        }
                        if(list.size() < pageSize){
                            txtTypeAdapter.loadMoreEnd();
                        }
                    }else{
                        ToastUtils.showToast(activity,listResponseObject.getMessage());
                        loadMoreFailed();
                    }
                }
            });
        }else{
            accountViewModel.loadUserIndex(requestParams);
        }
    }

    /**
     * Every loader's response callback calls txtTypeAdapter, so this has to run before the first
     * list request, as lazyLoad does.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        txtTypeAdapter = new TxtTypeListAdapter(activity,"NicknameFragment");
        // Dispatches on currentPage like loadCurrentList, but to the loadMore methods, which only
        // re-send a request for the next page.
        txtTypeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if("MineReleaseActivity".equals(currentPage)){
                    loadMoreRelease();
                }else if("MineCollectActivity".equals(currentPage)){
                    loadMoreCollect();
                }else if("UserPageActivity".equals(currentPage)){
                    loadMoreUserPage();
                }
            }
        },recyclerView);
        txtTypeAdapter.openLoadAnimation();
        recyclerView.setAdapter(txtTypeAdapter);

        // A tap on a row opens the detail screen with the DataInfo and its list position as
        // extras.
        txtTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataList.get(position));
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

        txtTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored first so a collect or follow answer arriving later finds the row this
                // click came from, as long as no other child is clicked in between.
                currentPosition = position;
                if(view.getId() == R.id.portrait || view.getId() == R.id.user_nickname){
                    Intent intent = new Intent(activity, UserPageActivity.class);
                    intent.putExtra("userId",dataList.get(position).getUserId());
                    startActivity(intent);
                } else if(view.getId() == R.id.follow_btn){
                    // Follow needs a signed-in user; with no userInfo the login screen opens with
                    // action "UserPage" and no request is sent.
                    if(MyApplication.getInstance().userInfo == null){
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("UserPage");
                        startActivity(intent);
                    }else{
                        DataInfo userPageInfo = dataList.get(position);
                        // isFollow 0 sends a follow, while 1 and 2 both send an unfollow, so
                        // either followed state clears with one tap; any other value sends
                        // nothing.
                        if(userPageInfo.getIsFollow() == 0){
                            requestFollow(userPageInfo.getUserId());
                        }
                        else if(userPageInfo.getIsFollow() == 1){
                            requestUnfollow(userPageInfo.getUserId());
                        }else if(userPageInfo.getIsFollow() == 2){
                            requestUnfollow(userPageInfo.getUserId());
                        }
                    }
                }else if(view.getId() == R.id.item_comment){
                    Intent intent = new Intent(activity, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataList.get(position));
                    intent.putExtra("position",position);
                    // Same detail screen as a row tap, marked with the "comment" action.
                    intent.setAction("comment");
                    startActivity(intent);
                }else if(view.getId() == R.id.item_collect){
                    // Collect also needs a signed-in user, with the same fallback to the login
                    // screen.
                    if(MyApplication.getInstance().userInfo == null){
                        Intent intent = new Intent(activity, UmAkeyLoginActivity.class);
                        intent.setAction("UserPage");
                        startActivity(intent);
                    }
                    else{
                        DataInfo dataInfo = dataList.get(position);
                        // isCollect 0 collects and 1 uncollects; any other value sends nothing.
                        if(dataInfo.getIsCollect() == 0) {
                            requestCollect(dataInfo);
                        } else if(dataInfo.getIsCollect() ==1){
                            requestUncollect(dataInfo);
                        }
                    }
                }else if(view.getId() == R.id.item_share){
                    DataInfo dataInfo = dataList.get(position);
                    // The popup is shown at the bottom centre of the activity's decor view and
                    // dims the activity; its callback returns the item and its position, which
                    // becomes sharePosition before the share request.
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(activity, dataInfo.getShareInfo(),dataInfo,position);
                    shareBoardPopup.showAtLocation(getActivity()
                                    .getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(activity, 0.0F));
                    shareBoardPopup.dimActivity(getActivity());
                    shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            sharePosition = position;
                            requestShare(dataInfo);
                        }
                    });
                }else if(view.getId() == R.id.content || view.getId() == R.id.content_two){
                    Intent intent = new Intent(activity, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataList.get(position));
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * The counter is raised before the parameters are built, so the request carries the new page,
     * and the observer added by loadCollectList handles the answer. Without a network the counter
     * stays and the footer shows a failure, so the user can retry.
     */
    private void loadMoreCollect() {
        if(CommonUtils.isNetworkAvailable(activity)){
            page += 1;
            buildCollectListParams();
            collectViewModel.getDataList(requestParams);
        }else{
            ToastUtils.showToast(activity,R.string.nonet_exception);
            txtTypeAdapter.loadMoreFail();
        }
    }

    /**
     * Same steps as loadMoreCollect for the user page, sent through the accountViewModel that
     * loadUserPageList created.
     */
    private void loadMoreUserPage() {
        if(CommonUtils.isNetworkAvailable(activity)){
            page += 1;
            buildUserPageParams();
            accountViewModel.loadUserIndex(requestParams);
        }else{
            ToastUtils.showToast(activity,R.string.nonet_exception);
            txtTypeAdapter.loadMoreFail();
        }
    }

    /**
     * Same steps as loadMoreUserPage, because the release list also uses loadUserIndex with the
     * user-page parameters.
     */
    private void loadMoreRelease() {
        if(CommonUtils.isNetworkAvailable(activity)){
            page += 1;
            buildUserPageParams();
            accountViewModel.loadUserIndex(requestParams);
        }else{
            ToastUtils.showToast(activity,R.string.nonet_exception);
            txtTypeAdapter.loadMoreFail();
        }
    }

    /**
     * Left empty: views are bound in createContentView and the list is built in lazyLoad.
     */
    @Override
    protected void initViews() {

    }

    /**
     * With a network the view passed in is hidden, the loading view is shown and the list for
     * currentPage is requested; without one only the no-network message appears and both views
     * stay as they are.
     */
    private void retryLoad(View layoutNonet) {
        if (CommonUtils.isNetworkAvailable(activity)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            layoutNonet.setVisibility(View.GONE);
            loadCurrentList();
        } else {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            ToastUtils.showToast(activity,R.string.no_network);
        }
    }

    /**
     * "ts" is the clock in whole seconds, so 12,345 ms gives 12. User fields are added only when
     * someone is signed in. "sign" is computed from the map as filled so far, so it must stay the
     * last put, because keys added after it would not be covered.
     */
    private void buildCollectListParams() {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis()/1000l);
        requestParams.put("appId","7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId",2);
        requestParams.put("page",page);
        requestParams.put("pageSize", pageSize);
        if(MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", (MyApplication.getInstance().userInfo.getUserId()));
        }
        requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Used by both collect and uncollect: the item's id and classify id plus the common and user
     * fields, signed last.
     */
    private void buildCollectParams(DataInfo dataInfo) {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis()/1000l);
        requestParams.put("appId","7");
        requestParams.put("appVersion",MyApplication.versionName); //版本名
        requestParams.put("id",dataInfo.getId());
        requestParams.put("classId",dataInfo.getClassifyId());
        if(MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd",MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName",MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId",(MyApplication.getInstance().userInfo.getUserId()));
        }
        requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Used by both follow and unfollow; toUid carries the target user's id.
     */
    private void buildFollowParams(int uploadId) {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis()/1000l);
        requestParams.put("appId","7");
        requestParams.put("appVersion",MyApplication.versionName); //版本名
        requestParams.put("toUid",uploadId);
        if(MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd",MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName",MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId",(MyApplication.getInstance().userInfo.getUserId()));
        }
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Shared by the release and user-page lists: page, pageSize and toUid from pageUserId, with
     * classId fixed at 2 as in the collect list.
     */
    private void buildUserPageParams() {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis()/1000L);
        requestParams.put("appId","7");
        requestParams.put("appVersion",MyApplication.versionName); //版本名
        requestParams.put("classId",2);
        requestParams.put("page",page);
        requestParams.put("pageSize",pageSize);
        requestParams.put("toUid",pageUserId);
        if(MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd",MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName",MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId",(MyApplication.getInstance().userInfo.getUserId()));
        }
        requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Butter Knife wires this to the retry control in the no-network layout; the id check repeats
     * the annotation's filter.
     */
    @OnClick(R.id.no_network_retry)
    void onClick(View view){
        if(view.getId() == R.id.no_network_retry){
            retryLoad(goneViews.get(1));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the returned view is added to the container by the
        // fragment machinery.
        View root = inflater.inflate(R.layout.nickname_fragment, container, false);
        activity = getActivity();
        ButterKnife.bind(this, root);
        // EventBus throws when a subscriber registers twice, so registration is guarded in case
        // the view is created again; the matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void lazyLoad() {
        // currentPage and pageUserId must be set before initRecyclerView and the first load,
        // because the load-more dispatch and the request parameters read them.
        currentPage = getArguments().getString("currentPage");
        pageUserId = getArguments().getInt("userId");
        initRecyclerView();
        if(CommonUtils.isNetworkAvailable(activity)){
            loadCurrentList();
        }else{
            ToastUtils.showToast(activity, R.string.nonet_exception);
            // Offline at start: the no-network view with its retry control replaces the loading
            // view.
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEvent(DeleteEvent deleteEvent) {
        // Only delete events of type 4 reload the list. It starts again from page 1 with an
        // emptied list, then refetches through the loader of the current page.
        if(deleteEvent.getType() == 4){
            page = 1;
            dataList.clear();
            // txtTypeAdapter is null until lazyLoad has run; before then currentPage is also null,
            // so loadCurrentList matches no screen and sends nothing.
            if(txtTypeAdapter != null){
                txtTypeAdapter.notifyDataSetChanged();
            }
            loadCurrentList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in createContentView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(UpdateListEvent event){
        // Restarts at page 1 without clearing dataList; the page-1 branch of the loader replaces
        // the rows when the answer arrives, so the old rows stay visible until then.
        page = 1;
        loadCurrentList();
    }

    /**
     * Loads the list of the screen this fragment sits in, through that screen's loader.
     */
    private void loadCurrentList() {
        if("MineReleaseActivity".equals(currentPage)){
            loadReleaseList();
        }else if("MineCollectActivity".equals(currentPage)){
            loadCollectList();
        }else if("UserPageActivity".equals(currentPage)){
            loadUserPageList();
        }
    }

    /**
     * Carries only the item's id and classify id with the common fields; unlike the other builders
     * it adds no user fields, so the request is the same whether or not a user is signed in.
     */
    private void buildShareParams(DataInfo dataInfo) {
        requestParams.clear();
        requestParams.put("ts",System.currentTimeMillis()/1000l);
        requestParams.put("appId","7");
        requestParams.put("appVersion", MyApplication.versionName); //版本名
        requestParams.put("id",dataInfo.getId());
        requestParams.put("classId",dataInfo.getClassifyId());
        requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Only code 0 adds one to shareNum of the row at sharePosition, for example 2 becomes 3; any
     * other code is ignored without a message.
     */
    private void requestShare(DataInfo dataInfo) {
        buildShareParams(dataInfo);
        if(commonViewModel == null){
            commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        }
        if(!shareRequested){
            commonViewModel.getStatusUpdate(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    shareRequested = true;
                    if(objectResponseObject.getCode() == 0){
                        int shareNum = dataList.get(sharePosition).getShareNum();
                        dataList.get(sharePosition).setShareNum(shareNum + 1);
                        txtTypeAdapter.notifyItemChanged(sharePosition); //单纯刷新单个条目
                    }
                }
            });
        }else{
            commonViewModel.getStatusUpdate(requestParams);
        }
    }

    /**
     * A later page answered with an error: the page counter steps back and the footer offers a
     * retry of the same page.
     */
    private void loadMoreFailed() {
        // Example: page 3 fails, so page becomes 2 and the footer offers a retry, and the next
        // load-more raises it back to 3. A failing first page leaves page at 1 and the footer
        // unchanged.
        if (page > 1) {
            page -= 1;
            txtTypeAdapter.loadMoreFail();
        }
    }
}
