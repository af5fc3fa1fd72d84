/*
 * Shows a paged list of the users a given user follows, and lets the logged-in viewer unfollow a
 * row. The target user id comes from the "userId" intent extra, or -1 when the extra is absent,
 * and it decides both the title and the toUid sent with each page request. Page 1 loads on start
 * and further pages come from the adapter's load-more callback. Three status views (loading, no
 * network, empty) are toggled around the list. The list and unfollow requests share one parameter
 * map, which each fill method clears, refills and signs before its call.
 */
package com.example.wygxw.ui.mine;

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

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.FollowFansListAdapter;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.FollowFansViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowActivity extends BaseActivity {
    private FollowFansListAdapter followAdapter;
    private Context context;
    /**
     * 1-based page number; loadMore raises it before requesting, and a failed reply lowers it
     * again.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * Row tapped for unfollow; the unfollow reply handler reads it to know which row to remove.
     */
    private int clickedPosition;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    /**
     * Index 0 is the loading view, 1 the no-network view and 2 the empty view, following the id
     * order in this annotation.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    /**
     * Set when the first list reply arrives; later loads only call getFansList again without
     * registering another observer.
     */
    private boolean listRequested;
    /**
     * Set when the first unfollow reply arrives; later unfollows only call getFollowStatus again
     * without registering another observer.
     */
    private boolean cancelRequested;

    @OnClick({R.id.back_img})
    void onClick(View view) {
        if (view.getId() == R.id.back_img) {
            finish();
        }
    }

    @OnClick({R.id.no_network_retry, R.id.empty_content_refresh})
    void onTry(View view) {
        switch (view.getId()) {
            case R.id.no_network_retry:
                // Each retry button passes its own status view, so that view is hidden before the
                // reload starts.
                retryLoad(goneViews.get(1));
                break;
            case R.id.empty_content_refresh:
                retryLoad(goneViews.get(2));
                break;
        }
    }

    private List<UserInfo> userList = new ArrayList<>();
    private int targetUserId;
    private FollowFansViewModel followFansViewModel;
    /**
     * Shared by the list and unfollow requests; each fill method clears it first.
     */
    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.follow_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // -1 stands for an absent extra and is treated below as the logged-in user's own list.
        targetUserId = intent.getIntExtra("userId", -1);
        if (MyApplication.getInstance().userInfo != null) {
            // Example: when logged in as user 5, an extra of 5 or no extra gives the own-follow
            // title, while an extra of 8 gives the other-user title. With nobody logged in, the
            // other-user title is used even when there is no extra.
            if (targetUserId == MyApplication.getInstance().userInfo.getUserId()) {
                title.setText(getString(R.string.mine_follow));
            } else {
                if (targetUserId == -1) {
                    title.setText(getString(R.string.mine_follow));
                } else {
                    title.setText(getString(R.string.ta_follow));
                }
            }
        } else {
            title.setText(getString(R.string.ta_follow));
        }

        initAdapter();
        if (CommonUtils.isNetworkAvailable(context)) {
            loadFollowList();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            // When offline at start, the no-network view replaces the loading view and no request
            // is made.
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    private void loadFollowList() {
        fillFollowListParams();
        if (followFansViewModel == null) {
            // Created on the first load; loadMore and cancelFollow use this same instance without
            // creating one.
            followFansViewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }
        if (!listRequested) {
            followFansViewModel.getFansList(requestParams).observe(this, new Observer<ResponseObject<List<UserInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<UserInfo>> listResponseObject) {
                    listRequested = true;
                    if (listResponseObject.getCode() == 0) {
                        List<UserInfo> fansList = listResponseObject.getData();
                        // The reply is appended before the check, so an empty userList means
                        // neither earlier pages nor this one returned any users.
                        userList.addAll(fansList);
                        if (userList.size() == 0) {
                            goneViews.get(2).setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            // On page 1 the list is cleared and refilled so that only this reply's
                            // users remain, and setNewData hands userList to the adapter. Later
                            // pages were already appended to that same list, so a refresh is
                            // enough.
                            if (page == 1) {
                                userList.clear();
                                userList.addAll(fansList);
                                followAdapter.setNewData(userList);
                            } else {
                                followAdapter.notifyDataSetChanged();
                            }
                            followAdapter.loadMoreComplete();
                        }
                        // Fewer items than pageSize marks the last page; for example, 13 of 20
                        // stops further load-more calls.
                        if (fansList.size() < pageSize) {
                            followAdapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        // A failure on page 1 only shows the message and changes no view
                        // visibility.
                        if (page > 1) {
                            page--;
                            followAdapter.loadMoreFail();
                        }
                    }
                }
            });
        } else {
            followFansViewModel.getFansList(requestParams);
        }

    }

    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        followAdapter = new FollowFansListAdapter(context, R.layout.follow_fans_list_item);
        followAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        followAdapter.openLoadAnimation();
        recyclerView.setAdapter(followAdapter);
        followAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    // The portrait opens that user's page.
                    intent.putExtra("userId", userList.get(position).getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow) {
                    // Unfollowing needs a logged-in user; otherwise the login screen opens with
                    // the action "FollowActivity".
                    if (null == MyApplication.getInstance().userInfo) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FollowActivity");
                        startActivity(intent);
                    } else {
                        // The position is saved before the request because the reply handler
                        // removes the row at that position.
                        clickedPosition = position;
                        cancelFollow(userList.get(position).getUserId());
                    }
                }
            }
        });
    }

    private void loadMore() {
        if (CommonUtils.isNetworkAvailable(context)) {
            // The page is advanced before the request. A reply with a non-zero code steps it
            // back, so the next load-more call asks for the same page again.
            page++;
            // The params are rebuilt so that the request carries the new page number.
            fillFollowListParams();
            followFansViewModel.getFansList(requestParams);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            // When offline, load-more is marked as failed so the adapter can offer it again, and
            // page is left unchanged.
            followAdapter.loadMoreFail();
        }
    }

    private void retryLoad(View idView) {
        if (CommonUtils.isNetworkAvailable(context)) {
            // The loading view is shown in place of the tapped status view. page is not reset, so
            // the reload asks for the current page.
            goneViews.get(0).setVisibility(View.VISIBLE);
            idView.setVisibility(View.GONE);
            loadFollowList();
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void fillCancelFollowParams(int userId) {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        // toUid is the user being unfollowed.
        requestParams.put("toUid", userId);
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last, over every field already in the map.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void cancelFollow(int userId) {
        fillCancelFollowParams(userId);
        if (!cancelRequested) {
            followFansViewModel.getFollowStatus(requestParams).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    cancelRequested = true;
                    // On success the saved row is removed, and if the list is then empty the empty
                    // view replaces it.
                    if (objectResponseObject.getCode() == 0) {
                        userList.remove(clickedPosition);
                        followAdapter.notifyDataSetChanged();
                        if (userList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            goneViews.get(2).setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            followFansViewModel.getFollowStatus(requestParams);
        }

    }

    private void fillFollowListParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        if (null != MyApplication.getInstance().userInfo) {
            // Example: when logged in as user 5, a target of 8 gives toUid 8, while a target of 5
            // or -1 gives 5. With nobody logged in, the target is sent unchanged, including -1.
            if (targetUserId != MyApplication.getInstance().userInfo.getUserId()) {
                if (targetUserId != -1) {
                    requestParams.put("toUid", targetUserId);
                } else {
                    requestParams.put("toUid", MyApplication.getInstance().userInfo.getUserId());
                }
            } else {
                requestParams.put("toUid", MyApplication.getInstance().userInfo.getUserId());
            }
        } else {
            requestParams.put("toUid", targetUserId);
        }
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last, over every field already in the map, including page and toUid.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
