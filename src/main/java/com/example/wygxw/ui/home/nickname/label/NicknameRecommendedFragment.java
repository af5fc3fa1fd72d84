/*
 * Shows a paged, pull-to-refresh list of text items for the class id in the fragment arguments.
 * After the first page, each page gets a loaded feed ad, if there is one, at its front. Users can
 * follow authors, collect items, share, copy text, and open detail or user pages. Every server
 * call clears and refills the shared params map, signs it and passes it to HomeNicknameViewModel.
 * List responses reach showData through the one observer set in loadRecommended, and pages after
 * the first wait in showData for both their data and their ad. Views and the first load are built
 * on the first onResume only, and scroll-to-top events arrive only between onResume and onPause.
 */
package com.example.wygxw.ui.home.nickname.label;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentNicknameRecommendedBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.nickname.HomeNicknameViewModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NicknameRecommendedFragment extends Fragment {
    Context context;
    HomeNicknameViewModel viewModel;
    FragmentNicknameRecommendedBinding binding;
    /**
     * Shared by every request in this class, and each sender clears and refills it. A follow,
     * collect or share call overwrites the paging keys, so a list fetch must rebuild it right
     * before sending.
     */
    Map<String, Object> params = new HashMap<>();
    List<DataInfo> dataList = new ArrayList<>();
    TxtTypeListAdapter adapter;//列表适配器
    /**
     * Page of the request in flight, starting at 1. Refresh resets it, load-more increments it,
     * and a failed load-more steps it back.
     */
    int page = 1;
    /**
     * A page with exactly this many items means more may follow, while a shorter page ends loading
     * in showData.
     */
    int pageSize = 7;
    /**
     * onPause clears it, so only the first resume builds views and starts loading, and later
     * resumes just register with EventBus again.
     */
    boolean needInit = true;//表示这个fragment是要在onResume里初始化
    ExpressFeedAdManager feedAdManager;//信息流广告加载器
    /**
     * Counts arrivals, page data or ad, for the current load-more. showData merges at 2 and then
     * resets it to 0.
     */
    int loadCount;
    List<DataInfo> pageData;//本次请求返回的数据
    TTFeedAd feedAd;//加载到的信息流广告

    //关注
    private void toggleFollow(TxtTypeListAdapter adapter, int position) {
        // Callers check that a user is logged in, because the user fields below are read without a
        // null check.
        params.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(position);

        // The item is changed and redrawn before the request is sent, and the empty observer does
        // nothing with the response.
        if (dataInfo.getIsFollow() == 1) {
            params.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            params.put("action", "follow");
            dataInfo.setIsFollow(1);
        }
        adapter.notifyItemChanged(position);

        params.put("toUid", dataInfo.getUserId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // Signed last, so the sign covers every key put above, and a key added after this line
        // would be outside the signature.
        params.put("sign", SignUtils.getInstance().getSign(params));
        viewModel.observeFollow(params).observe(this, object -> {});
    }

    //收藏
    private void toggleCollect(TxtTypeListAdapter adapter, int position) {
        params.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(position);

        // Flips the collect state and moves the count by one, so a count of 12 becomes 11 on
        // unfavorite or 13 on favorite.
        if (dataInfo.getIsCollect() == 1) {
            params.put("action", "unFavorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
            dataInfo.setIsCollect(0);
        } else {
            params.put("action", "favorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
            dataInfo.setIsCollect(1);
        }
        adapter.notifyItemChanged(position);

        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        viewModel.observeCollection(params).observe(this, object -> {});
    }

    //加载推荐数据
    private void loadRecommended() {


        // Refresh and load-more only call fetchData and register no observer of their own, so the
        // observer below handles every list response in this class.
        fillRequestParams();

        // A response with a nonzero code leaves the list as it was, and a failed load-more steps
        // the page back and is marked failed. The refresh spinner is stopped either way.
        viewModel.observeData(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                // Code 0 is success, and the list is kept in pageData for showData to merge; page
                // 1 is shown at once.
                if (listResponseObject.getCode() == 0) {
                    pageData = listResponseObject.getData();
                    showData();
                } else if (page > 1) {
                    // Stepping back makes the next load-more ask for the same page again.
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair
                    // without a merge.
                    pageData = null;
                    showData();
                }
            }
        });
    }

    /**
     * Wires the list, click handlers, pull-to-refresh and ad loader. It runs once from the first
     * onResume, before loadRecommended, which needs the adapter and binding ready.
     */
    private void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TxtTypeListAdapter(context, "\u7f51\u540d");
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more starts two requests together, the next page and an ad, and showData
                // merges when the second of them arrives.
                page++;
                fillRequestParams();

                feedAdManager.loadAd();

                viewModel.fetchData(params);
            }
        }, binding.recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped item and its position.
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                //进入详情
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                // Stops on a position the adapter returns no item for.
                if (dataInfo == null) {
                    return;
                }
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataInfo.getUserId());
                    startActivity(intent);

                } else if (view.getId() == R.id.follow_btn) {
                    // When nobody is logged in, the login screen opens with the action string set,
                    // because toggleFollow needs userInfo.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // Items whose author name equals the log-off name only get a toast, and no
                        // follow request is sent.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) adapter, position);
                    }


                } else if (view.getId() == R.id.content) {//点内容
                    //用户id为0表示数据已丢失
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    startActivity(intent);

                } else if (view.getId() == R.id.item_comment) {//点评论按钮
                    // Same detail screen as a content tap, but with the comment action set.
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    intent.setAction("comment");
                    startActivity(intent);

                } else if (view.getId() == R.id.item_collect) {//点收藏按钮
                    if (MyApplication.getInstance().userInfo == null) {

                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleCollect((TxtTypeListAdapter) adapter, position);
                    }


                } else if (view.getId() == R.id.item_share) {//分享
                    // The popup reports completed shares through the callback below, which records
                    // the share with the server.
                    ShareBoardPopup shareBoard = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                    //进行显示
                    shareBoard.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0.0F));
                    shareBoard.dimActivity(getActivity());
                    shareBoard.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            recordShare(dataInfo);
                        }
                    });
                }

            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the two text views open the copy popup, and other child views get no popup.
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    new TextCopyPopup(context, (TextView) view);
                }
                // Returning true consumes the long click.
                return true;
            }
        });


        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from page 1 without loading an ad, because showData shows page 1
                // as soon as its data arrives.
                page = 1;
                fillRequestParams();
                viewModel.fetchData(params);
            }
        });
        // The adapter starts on dataList, and showData later appends to this list and notifies the
        // adapter by position.
        adapter.setNewData(dataList);

        feedAdManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                // The ad is kept in feedAd. On page 1 it is only stored, since the first page does
                // not wait for an ad; on later pages it counts as one arrival.
                feedAd = ttFeedAd;
                if (page > 1) {
                    showData();
                }
            }
        });
    }

    /**
     * Rebuilds params for a list request at the current page, so the arguments must carry classId.
     * User keys are added only when logged in, so anonymous requests are signed without them.
     */
    private void fillRequestParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", getArguments().get("classId"));
        params.put("type", 0);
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
     * Called once per arrival: page data or a failed load-more, plus the feed ad for later pages.
     * For a load-more of page 3, the ad arrives first with loadCount at 1 and nothing is shown;
     * the data then arrives with loadCount at 2 and the page is merged.
     */
    private void showData() {
        loadCount++;

        //第一页直接展示；之后等数据和广告都返回后再展示
        if (loadCount == 2 || page == 1) {
            // pageData is null after a failed load-more, so only the count is reset.
            if (pageData != null) {
                // The size is checked before the ad is inserted, so the ad never counts toward a
                // full page. For example, 7 items keep load-more on and 5 end it.
                if (pageSize == pageData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                if (page == 1) {
                    // A refresh replaces the list: old items are dropped and the adapter is told
                    // to redraw before page 1 is appended.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The ad goes in as an ADVERT-typed item at the front of the new page.
                    if (feedAd != null) {
                        DataInfo dataInfoAd = new DataInfo();
                        dataInfoAd.setItemType(DataInfo.ADVERT);
                        dataInfoAd.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfoAd.setAdView(feedAd);
                        pageData.add(0, dataInfoAd);
                    }
                }

                // With no header, 14 items shown and page 3 bringing 7 items plus the ad, 8 rows
                // are inserted at adapter position 14. A header shifts that start by its count.
                int start = dataList.size();
                dataList.addAll(pageData);
                if (page != 1) {
                    adapter.notifyItemRangeInserted(start + adapter.getHeaderLayoutCount(), pageData.size());
                }
                // Emptied after the merge so a later call has nothing left to append again.
                pageData.clear();
            }
            // Reset only when a merge point is reached, so the next load-more counts from zero.
            loadCount = 0;
        }

    }

    //记录分享记录
    private void recordShare(DataInfo dataInfo) {
        // Share records carry no user keys, only the item id and class, signed like the other
        // requests.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        viewModel.observeSubmit(params).observe(this, object -> {});
    }

    //置顶
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent goToTop) {
        // Delivered on the main thread, and only while registered between onResume and onPause.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here; the list, listeners and data are set up later in onResume.
        binding = FragmentNicknameRecommendedBinding.inflate(inflater);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(NicknameRecommendedFragment.this);
        // The ad loader exists only if initViews ran, hence the null check.
        if (feedAdManager != null) {
            feedAdManager.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(NicknameRecommendedFragment.this);
        // Later resumes see this and skip building views and reloading.
        needInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(NicknameRecommendedFragment.this);
        if (needInit) {
            // viewModel and context are first set here, so nothing that uses them may run before
            // the first resume.
            viewModel = new ViewModelProvider(this).get(HomeNicknameViewModel.class);
            context = getActivity();
            initViews();
            loadRecommended();
        }
    }
}
