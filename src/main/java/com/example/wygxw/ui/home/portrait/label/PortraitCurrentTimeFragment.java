/*
 * Shows a two-column grid of portrait items for the "classId" argument, fetched page by page
 * through HomePortraitViewModel with type 2, and can put a feed ad at the start of each page after
 * the first. Setup runs in onResume when the view first shows: initViews builds the adapter,
 * listeners and ad manager, then loadData observes the LiveData from getRandomData, while
 * load-more and pull-to-refresh send loadRandomData with fresh parameters. Each result and each
 * ready ad goes to appendPage. On page 1 it replaces the list at once; on later pages it waits
 * until loadCount shows both have arrived. fillRequestParams rebuilds and signs the parameter map
 * from the current page before every request.
 */
package com.example.wygxw.ui.home.portrait.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentPortraitCurrentTimeBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.home.portrait.HomePortraitViewModel;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PortraitCurrentTimeFragment extends BaseFragment1 {

    Context context;

    FragmentPortraitCurrentTimeBinding binding;

    HomePortraitViewModel viewModel;

    ImgTypeListAdapter adapter;

    ExpressFeedAdManager adManager;

    CommentController commentController;

    CollectViewModel collectViewModel;

    /**
     * Rebuilt from scratch by fillRequestParams before each request; the same map object is passed
     * to the view model every time.
     */
    Map<String, Object> requestParams = new HashMap<>();

    /**
     * Backing list given to the adapter through setNewData; appendPage edits it in place and then
     * notifies the adapter.
     */
    List<DataInfo> dataList = new ArrayList<>();

    /**
     * 1-based page of the latest request; raised before a load-more request and lowered again if
     * that request fails.
     */
    int page = 1;

    /**
     * A response with exactly this many items keeps load-more open; any other size ends it, e.g.
     * 14 items → loadMoreComplete, 9 → loadMoreEnd.
     */
    int pageSize = 14;

    /**
     * Cleared in onPause, so any later resume on the same view skips setup and keeps the list and
     * page already loaded.
     */
    boolean needsLoad = true; //仅首次显示时初始化

    /**
     * Counts the two signals a page after the first needs: its data response and its ready ad.
     * appendPage merges when this reaches 2, then resets it to 0.
     */
    int loadCount; //广告和列表加载计数

    /**
     * Items of the latest response waiting to be merged; null after a failed load-more, emptied
     * once merged.
     */
    List<DataInfo> pendingData;

    /**
     * Latest ad from the ad manager; it is not cleared after being inserted.
     */
    TTFeedAd feedAd;

    /**
     * Observed with the view lifecycle owner, so the observer goes away with the view. The refresh
     * spinner is stopped on every result, success or not.
     */
    private void loadData() {
        fillRequestParams();
        viewModel.getRandomData(requestParams).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                if (listResponseObject.getCode() == 0) {
                    pendingData = listResponseObject.getData();
                    appendPage();
                } else if (page > 1) {
                    page--;
                    pendingData = null;
                    appendPage();
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void initViews() {
        commentController = new CommentController();
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ImgTypeListAdapter(context);
        // Each item's getSpanSize decides how many of the 2 columns it takes; the ad item built in
        // appendPage uses DataInfo.ADVERT_SPAN.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return adapter.getItem(position).getSpanSize();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                DataInfo ipBean = (DataInfo) adapter.getItem(position);
                if (ipBean !=null) {
                    // An item with userId 0 is not opened and shows the data_lose toast; otherwise
                    // the detail screen gets the item and its adapter position.
                    if (ipBean.getUserId() == 0) {
                        Toast.makeText(getContext(), getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), PortraitDetailActivity.class);
                    intent.putExtra("dataInfo", ipBean);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Logged-out users are sent to login instead of the VIP screen.
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                } else if (view.getId() == R.id.collect_count_tv) { //点赞
                    // The adapter toggles the item itself; a null result stops here without a
                    // request.
                    DataInfo dataInfo = PortraitCurrentTimeFragment.this.adapter.toggleCollect(position);
                    if (dataInfo == null) {
                        return;
                    }
                    // Sends the item's favorite action as it is after the toggle; success does
                    // nothing and onComplete shows the failure toast.
                    commentController.collectItem(context, dataInfo.getId(), dataInfo.getClassifyId(),
                            dataInfo.getFavoriteAction(), collectViewModel, new OperationCallback() {
                                @Override
                                public void success() {
                                }

                                @Override
                                public void onComplete() {
                                    ToastUtils.showToast(context, "点赞失败");
                                }
                            });
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page is raised before fillRequestParams so the new page is signed; the ad
                // request starts together with the data request and appendPage waits for both.
                page++;
                fillRequestParams();
                adManager.loadAd();
                viewModel.loadRandomData(requestParams);
            }
        }, binding.recyclerView);

        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 with no ad request; appendPage merges page 1 as soon as
                // the data arrives.
                page = 1;
                fillRequestParams();
                viewModel.loadRandomData(requestParams);
            }
        });
        // The adapter shares dataList, so after the view is recreated it may show items kept from
        // the earlier view until the page-1 response clears them.
        adapter.setNewData(dataList);
        //广告
        adManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                // On page 1 the ad is only stored; on later pages its arrival is one of the two
                // signals appendPage counts.
                if (page > 1) {
                    appendPage();
                }
            }
        });
    }

    private void fillRequestParams() {
        requestParams.clear();
        // Timestamp in seconds. getArguments() must be set and hold "classId", or this line fails.
        requestParams.put("ts", System.currentTimeMillis()/1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", getArguments().get("classId"));
        requestParams.put("type", 2);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // User fields are added only when logged in; clearing the map first keeps a logged-out
        // request from carrying old ones.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed from the map as filled so far, so it is put last.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
    }

    private void appendPage() {
        loadCount++;
        // Page 1 merges on the first call. Later pages merge on the second: e.g. page 3 data
        // arrives (count 1, nothing shown), then the ad is ready (count 2), the ad goes before the
        // 14 items and all are appended.
        if (loadCount == 2 || page == 1) {
            if (pendingData != null) {
                if ( pageSize == pendingData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // On page 1 the old items are dropped and no ad is inserted. The notify call comes
                // after addAll, so the adapter sees the added items.
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                } else if (feedAd != null) {
                    // The ad item goes to index 0 of the response list, so it heads the new page.
                    DataInfo<TTFeedAd> newDataInfo = new DataInfo();
                    newDataInfo.setItemType(DataInfo.ADVERT);
                    newDataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    newDataInfo.setAdView(feedAd);
                    pendingData.add(0, newDataInfo);
                }
                dataList.addAll(pendingData);
                adapter.notifyDataSetChanged();
                // Emptied after the copy so a later signal cannot add the same items twice.
                pendingData.clear();
            }
            // Reset even when pendingData is null, so the next page starts counting from zero.
            loadCount = 0;
        }
    }

    /**
     * Only receives events while registered, which is between onResume and onPause.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views are wired later in onResume.
        binding = FragmentPortraitCurrentTimeBinding.inflate(inflater);
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adManager != null) {
            adManager.destroy();
        }
        // These resets make the next view run full setup again from page 1 with no half-counted
        // signals.
        needsLoad = true;
        page = 1;
        loadCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        needsLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Order matters: context and view models must exist before initViews, and initViews
        // creates the adapter and ad manager that loadData's observer and appendPage use.
        if (needsLoad) {
            context = requireContext();
            // Scoped to this fragment, so each fragment instance gets its own view models.
            viewModel = new ViewModelProvider(this).get(HomePortraitViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            initViews();
            loadData();
        }
    }
}
