/*
 * Shows a paged list of users who follow a given account, and lets the signed-in viewer follow or
 * unfollow each of them. initData reads the target id from the intent, picks the title and sets up
 * the adapter. It then calls loadFans, which registers the list observer; loadMore later bumps
 * page and re-requests through the same view model without adding observers. A follow tap records
 * its row in position and sends a signed request, and that request's observer updates the row's
 * isFollow value. All requests share the params map, which each build method clears and re-signs.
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
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝列表
 */
public class FansActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Indexes follow the annotation order: 0 is loading, 1 is no network and 2 is empty content.
     * The code below uses them by index.
     */
    @BindViews({R.id.loading_data, R.id.no_network, R.id.empty_content})
    List<LinearLayout> goneViews;
    private Context context;
    /**
     * One-based page number. loadMore bumps it, and the list observer rolls it back when a later
     * page fails.
     */
    private int page = 1;
    /**
     * A page with fewer rows than this counts as the last one.
     */
    private int pageSize = 20;
    /**
     * Rows shown by the adapter. Later pages are appended here, and the follow observers index
     * into it by position.
     */
    private List<UserInfo> users = new ArrayList<>();
    private FollowFansListAdapter adapter;
    private FollowFansViewModel viewModel;
    private Map<String, Object> params = new HashMap<>();
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    /**
     * Each of these three flags turns true on the first response of its request type. Later calls
     * only repeat the view model call and add no observer.
     */
    private boolean listRequested = false;
    private boolean followRequested = false;
    private boolean unfollowRequested = false;
    private LoadingDialog dialog, loadingDialog;
    /**
     * Profile owner taken from the intent extra, or -1 when the extra is absent. For a signed-in
     * user, -1 means their own list.
     */
    private int userId;
    /**
     * The signed-in user, or null. When it is null, follow taps open the login screen.
     */
    private UserInfo currentUser;

    /**
     * Row of the last follow tap. Observers read it when the response arrives, so they update
     * whichever row was tapped most recently.
     */
    private int position;

    /**
     * Retry handler. With network it shows the loading view, hides the view passed in and reloads.
     * Without network it only shows a toast and leaves the views unchanged.
     */
    private void reloadData(View view) {
        if(CommonUtils.isNetworkAvailable(context)) {
            goneViews.get(0).setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            loadFans();
        } else {
            Toast.makeText(context,
                    R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follow and unfollow send the same fields. They differ only in which view model call carries
     * them.
     */
    private void buildFollowParams(int cancelUserId) {
        params.clear();
        params.put("ts",System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", cancelUserId);

        if(MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        // The signature covers everything put so far and is added last, so new parameters must be
        // put before it.
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    private void buildUnfollowParams(int cancelUserId) {
        params.clear();
        params.put("ts",System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", cancelUserId);

        if(MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * 建立用户查询条件Map
     */
    private void buildListParams() {
        params.clear();
        params.put("ts",System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // toUid choice, traced: signed in as 42 with extra 42 or -1 sends 42, and extra 7 sends 7.
        // When signed out, the extra is sent as it is, including -1.
        if (currentUser != null) {
            if(userId != currentUser.getUserId()) {
                if(userId != -1) {
                    params.put("toUid", userId);
                } else {
                    params.put("toUid", currentUser.getUserId());
                }
            } else {
                params.put("toUid", currentUser.getUserId());
            }
        } else {
            params.put("toUid", userId);
        }

        if(MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * Sends follow parameters through getUserInfo, so viewModel must already exist, which loadFans
     * ensures. An isFollow of 1 or 2 in the reply is copied onto the row. Any other value leaves
     * the row's value unchanged, but the row is still redrawn.
     */
    private void follow(int addUserId) {
        buildFollowParams(addUserId);
        if(!followRequested) {
            viewModel.getUserInfo(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    followRequested = true;
                    if (userInfoResponseObject.getCode() == 0) {
                        if(userInfoResponseObject.getData().getIsFollow() == 1) {
                            users.get(position).setIsFollow(1);
                        } else if(userInfoResponseObject.getData().getIsFollow() == 2) {
                            users.get(position).setIsFollow(2);
                        }
                        adapter.notifyItemChanged(position);
                    } else {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
        } else {
            viewModel.getUserInfo(params);
        }
    }

    /**
     * On success the row's isFollow goes back to 0, so the next tap follows again.
     */
    private void unfollow(int cancelUserId) {
        buildUnfollowParams(cancelUserId);
        if(!unfollowRequested) {
            viewModel.getFollowStatus(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    unfollowRequested = true;
                    if(objectResponseObject.getCode() == 0) {
                        users.get(position).setIsFollow(0);
                        adapter.notifyItemChanged(position);
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            viewModel.getFollowStatus(params);
        }
    }

    /**
     * Creates the view model on first use. Only the first call registers the list observer.
     */
    private void loadFans() {
        buildListParams();
        if(viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(FollowFansViewModel.class);
        }

        if(!listRequested) {
            viewModel.getFollowingList(params).observe(this, new Observer<ResponseObject<List<UserInfo>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<UserInfo>> listResponseObject) {
                    listRequested = true;
                    if(listResponseObject.getCode() == 0) {
                        List<UserInfo> data = listResponseObject.getData();
                        // Rows are appended before the checks, so users is still empty here only
                        // when nothing had been loaded and the reply was empty too.
                        users.addAll(data);
                        if(users.size() == 0) {
                            goneViews.get(2).setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            goneViews.get(1).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            goneViews.get(0).setVisibility(View.GONE);
                            // On page 1 the list is cleared and refilled from data alone. This
                            // drops rows from earlier loads and the copy just appended, and the
                            // list is then handed to the adapter. Later pages were already
                            // appended, so a refresh is enough.
                            if(page == 1) {
                                users.clear();
                                users.addAll(data);
                                adapter.setNewData(users);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreComplete();
                        }
                        // With pageSize 20, a reply of 13 rows marks the end and stops further
                        // load-more requests.
                        if(data.size() < pageSize) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                        // When a later page fails, page is rolled back so the next loadMore asks
                        // for it again: page 3 fails, page returns to 2, and the retry requests 3.
                        // A failed page 1 only shows a toast.
                        if(page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                }
            });
        } else {
            viewModel.getFollowingList(params);
        }
    }


    /**
     * 初始化适配器
     */
    private void initAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        adapter = new FollowFansListAdapter(context, R.layout.follow_fans_list_item);
        // Load-more requests from the adapter go to loadMore.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Tapping a portrait opens that user's page. The follow button needs a signed-in
                // user.
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", users.get(position).getUserId());
                    startActivity(intent);
                } else if(view.getId() == R.id.follow) {
                    if (currentUser == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("FansActivity");
                        startActivity(intent);
                    } else {
                        FansActivity.this.position = position;
                        UserInfo bean = users.get(position);
                        // isFollow 0 follows; 1 and 2 both unfollow. Other values do nothing.
                        if (bean.getIsFollow() == 0) {
                            follow(bean.getUserId());
                        } else if (bean.getIsFollow() == 1) {
                            unfollow(bean.getUserId());
                        } else if (bean.getIsFollow() == 2) {
                            unfollow(bean.getUserId());
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // page is incremented before the parameters are built, so the request asks for the next
        // page. No observer is added here. Without network, page stays as it was and the adapter
        // is told the load failed.
        if(CommonUtils.isNetworkAvailable(context)) {
            page++;
            buildListParams();
            viewModel.getFollowingList(params);
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            adapter.loadMoreFail();
        }
    }

    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.request_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fans_activity);
        this.context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        if(MyApplication.getInstance().userInfo != null) {
            currentUser = MyApplication.getInstance().userInfo;
        }
        title.setText(getString(R.string.mine_fans));

        // A missing extra gives -1.
        userId = getIntent().getIntExtra("userId", -1);
        // The title shows own fans when the id is the signed-in user's or absent, and the
        // other-user title otherwise. Signed out, it always uses the other-user title.
        if (currentUser != null) {
            if (userId == currentUser.getUserId()) {
                title.setText(getString(R.string.mine_fans));
            } else if(userId == -1) {
                title.setText(getString(R.string.mine_fans));
            } else {
                title.setText(getString(R.string.ta_fans));
            }
        } else {
            title.setText(getString(R.string.ta_fans));
        }

        initAdapter();

        // Without network at start, only the no-network view shows and no request is made.
        // viewModel then stays null until a retry runs loadFans.
        if(CommonUtils.isNetworkAvailable(context)) {
            loadFans();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
            goneViews.get(1).setVisibility(View.VISIBLE);
            goneViews.get(0).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.back_img)
    void onClick(View view) {
        if(view.getId() == R.id.back_img) {
            finish();
        }
    }

    @OnClick({R.id.no_network_retry, R.id.empty_content_refresh})
    void onTry(View view) {
        // The no-network retry passes index 1 and the empty-view refresh passes index 2, so
        // reloadData hides the view that was tapped.
        switch (view.getId()) {
            case R.id.no_network_retry:
                reloadData(goneViews.get(1));
                break;
            case R.id.empty_content_refresh:
                reloadData(goneViews.get(2));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
