/*
 * Shows a paged, pull-to-refresh list of text items for the classId in the fragment arguments, and
 * lets the user open, follow, favorite, comment on, share and copy them. Each list request is
 * built and signed in the shared requestParams map and sent through HomeNicknameViewModel. Every
 * result reaches the single observer set up in requestList, which hands it to applyLoadedData. For
 * pages after the first, a feed ad is requested alongside the data, and applyLoadedData waits for
 * both before appending them with the ad first. Setup runs on the first onResume only, while
 * EventBus registration follows each onResume and onPause.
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
import com.example.wygxw.databinding.FragmentNicknameCurrentTimeBinding;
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

public class NicknameCurrentTimeFragment extends Fragment {

    HomeNicknameViewModel viewModel;
    FragmentNicknameCurrentTimeBinding binding;

    Context context;
    TxtTypeListAdapter adapter;
    ExpressFeedAdManager adLoader;
    /**
     * 用来记录请求次数，feed list and feed img，列表数据和广告数据加载完成则进行数据刷新
     */
    int loadCount;
    /**
     * Items of the latest successful page, held until applyLoadedData merges them into dataList;
     * set to null after a failed load-more.
     */
    List<DataInfo> pendingData;
    /**
     * Most recent ad delivered by adLoader; applyLoadedData puts it at the top of the next
     * appended page while it is non-null.
     */
    TTFeedAd feedAd;
    /**
     * Shared by the list, follow, favorite and share requests; each builder clears it first, so it
     * holds one request's parameters at a time.
     */
    Map<String, Object> requestParams = new HashMap<>();
    /**
     * Given to the adapter through setNewData; applyLoadedData edits this list in place and then
     * only notifies, so it relies on the adapter showing this same list.
     */
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * Page numbers start at 1. Load-more raises it before fetching, refresh resets it to 1, and a
     * failed load-more lowers it again.
     */
    int page = 1;
    /**
     * A page with exactly this many items keeps load-more open; fewer ends it.
     */
    int pageSize = 7;
    /**
     * True until the first onPause, so view setup and the first request run only on the first
     * onResume.
     */
    boolean shouldInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNicknameCurrentTimeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // adLoader stays null if the fragment never reached its first onResume, because setupViews
        // creates it.
        if (adLoader != null) adLoader.destroy();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so goToTop only runs while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        shouldInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        if (shouldInit) {
            // The ViewModel must exist before requestList observes its list LiveData with this
            // fragment as owner.
            viewModel = new ViewModelProvider(this).get(HomeNicknameViewModel.class);
            context = getActivity();

            // setupViews must run before requestList because the list observer uses adapter and
            // applyLoadedData.
            setupViews();
            requestList();
        }
    }

    /**
     * 关注
     */
    private void toggleFollow(TxtTypeListAdapter adapter, int position) {
        // Updates the item before sending: the follow flag flips and the row redraws at once. The
        // observer body is empty, so the response never changes the item. userInfo must be
        // non-null, which the caller checks before calling.
        requestParams.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(position);
        if (dataInfo.getIsFollow() == 1) {
            requestParams.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            requestParams.put("action", "follow");
            dataInfo.setIsFollow(1);
        }
        adapter.notifyItemChanged(position);
        requestParams.put("toUid", dataInfo.getUserId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The signature covers every entry put so far, so it is computed after them and added
        // last; a key put after this line would not be part of it.
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
        viewModel.observeFollow(requestParams).observe(this, object -> {

        });
    }

    /**
     * 收藏
     */
    private void toggleFavorite(TxtTypeListAdapter adapter, int position) {
        requestParams.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(position);
        if (dataInfo.getIsCollect() == 1) {
            requestParams.put("action", "unFavorite");
            // The count moves with the flag: an item at 10 drops to 9 on unfavorite, and an
            // unfavorited item at 10 rises to 11.
            dataInfo.setCollectNum(dataInfo.getCollectNum() - 1);
            dataInfo.setIsCollect(0);
        } else {
            requestParams.put("action", "favorite");
            dataInfo.setCollectNum(dataInfo.getCollectNum() + 1);
            dataInfo.setIsCollect(1);
        }
        adapter.notifyItemChanged(position);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
        requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
        requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
        viewModel.observeCollection(requestParams).observe(this, object -> {

        });
    }

    private void requestList() {
        buildRequestParams();
        // One observer serves the first load, refreshes and load-more. Later fetches go through
        // fetchNewestData and arrive here. A non-zero code leaves the list unchanged, and a failed
        // load-more steps the page back and is marked failed.
        viewModel.observeNewestData(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // Stops the pull-to-refresh spinner whatever the code, so a failed refresh also
                // ends it.
                if (binding.refreshLayout.isRefreshing())
                    binding.refreshLayout.setRefreshing(false);
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    applyLoadedData();
                } else if (page > 1) {
                    // Example: a failed page 3 sets page back to 2, so the next load-more asks for
                    // page 3 again; a failed page 2 drops to 1, and applyLoadedData then resets
                    // loadCount at once.
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair
                    // without a merge.
                    pendingData = null;
                    applyLoadedData();
                }
            }
        });
    }

    private void setupViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TxtTypeListAdapter(context, "\u7f51\u540d");
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page rises before the parameters are rebuilt, so the request carries the new
                // number; the ad and the data are requested together and may arrive in either
                // order.
                page = page + 1;
                buildRequestParams();
                adLoader.loadAd();
                viewModel.fetchNewestData(requestParams);
            }
        }, binding.recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo item = (DataInfo) adapter.getItem(position);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", item);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                // Returns early when the position has no item.
                if (dataInfo == null) {
                    return;
                }
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataInfo.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    // Follow and favorite need a logged-in user; without one, the login screen
                    // opens with this action string instead.
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // An author whose name equals the log-off name resource cannot be
                        // followed; only a toast is shown.
                        if (dataInfo.getUserName().equals(getString(R.string.log_off_name))) {
                            Toast.makeText(context, getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        toggleFollow((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.content) {
                    // A userId of 0 is treated as lost data and blocks opening the detail screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else if (view.getId() == R.id.item_comment) {
                    Intent intent = new Intent(context, TxtDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    // Same detail screen as a content tap, but with the action set to comment.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        toggleFavorite((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.item_share) {
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                    // Anchored at the bottom center of the activity window; the activity behind is
                    // dimmed.
                    shareBoardPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
                    shareBoardPopup.dimActivity(getActivity());
                    shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            // The share is recorded only when the popup reports it through this
                            // callback.
                            recordShare(dataInfo);
                        }
                    });
                }
            }
        });

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the two content text views open the copy popup; other child views do
                // nothing here.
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
                // Refresh restarts at page 1 and requests no ad, so applyLoadedData applies the
                // result as soon as it arrives.
                page = 1;
                buildRequestParams();
                viewModel.fetchNewestData(requestParams);
            }
        });
        adapter.setNewData(dataList);

        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd feedAd) {
                // The ad is always stored. While page is 1 nothing else happens; on later pages
                // this call counts as one of the two arrivals applyLoadedData waits for.
                NicknameCurrentTimeFragment.this.feedAd = feedAd;
                if (page > 1) {
                    applyLoadedData();
                }
            }
        });
    }

    private void buildRequestParams() {
        // Rebuilt from the current page before every list fetch; getArguments must hold a classId.
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", getArguments().get("classId"));
        requestParams.put("type", 2);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // User fields are added only when logged in, so guest requests are signed without them.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed over all entries above, then added last so the signature does not cover itself.
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    private void applyLoadedData() {
        // Called once per arrival: the page data or its failure from the observer, and the ad from
        // onFeedAdReady when page > 1. Page 1 applies on the first call, later pages on the
        // second. Example: page 2 data arrives (loadCount 1, waits), then the ad (loadCount 2,
        // merges).
        loadCount++;
        // 当两个请求都加载或者第一页数据加载完成时即会加载数据
        if (loadCount == 2 || page == 1) {
            if (pendingData != null) {
                // With pageSize 7, a page of 7 items keeps load-more open and a page of 5 ends it.
                if (pageSize == pendingData.size())
                    adapter.loadMoreComplete();
                else
                    adapter.loadMoreEnd();
                if (page == 1) {
                    // Page 1 replaces the whole list; later pages append to it.
                    if (!dataList.isEmpty()) dataList.clear();
                    adapter.notifyDataSetChanged();
                } else if (feedAd != null) {
                    DataInfo info = new DataInfo<>();
                    info.setItemType(DataInfo.ADVERT);
                    info.setSpanSize(DataInfo.ADVERT_SPAN);
                    info.setAdView(feedAd);
                    // Index 0 of the new batch, so the ad shows above that page's items.
                    pendingData.add(0, info);
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // Cleared after copying into dataList, so the same items cannot be appended again.
                pendingData.clear();
            }
            // Reset whenever a page applies, even when pendingData is null, so the next page
            // starts counting from zero.
            loadCount = 0;
        }
    }

    /**
     * 记录分享
     */
    private void recordShare(DataInfo dataInfo) {
        // Share records carry no user fields, so they are signed the same way for guests and
        // logged-in users.
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("id", dataInfo.getId());
        requestParams.put("classId", dataInfo.getClassifyId());
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
        viewModel.observeSubmit(requestParams).observe(this, object -> {

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent goToTop) {
        // Delivered on the main thread, so the view can be touched directly; it arrives only while
        // the fragment is registered between onResume and onPause.
        binding.recyclerView.scrollToPosition(0);
    }
}
