/*
 * Shows a paged two-column grid of recommended pictures for one fixed class, with pull-to-refresh,
 * load-more and a feed ad placed at the head of each later page. The first resume creates the view
 * models, wires the views and requests page 1. The response observer stores the page in
 * pendingList and calls handleRecommendResult. Load-more requests the next page and an ad at once,
 * and handleRecommendResult counts both arrivals before merging them into dataList, the list the
 * adapter shows. After a pause, a recreated view is wired again over the kept dataList without a
 * new request.
 */
package com.example.wygxw.ui.home.picture.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.PictureRecommendedRefreshFragmentBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PictureDetailActivity;
import com.example.wygxw.ui.home.picture.HomePictureViewModel;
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

public class PictureRecommendedRefreshFragment extends Fragment {
    PictureRecommendedRefreshFragmentBinding binding;

    ImgTypeListAdapter imgTypeAdapter;



    Context context;

    HomePictureViewModel homePictureViewModel;

    /**
     * Loads the ad for each later page. Its callback feeds handleRecommendResult, and the loader
     * is destroyed in onDestroy or before the views are rebuilt.
     */
    ExpressFeedAdManager feedAdLoader;

    /**
     * Latest ad returned by feedAdLoader. It is inserted as an advert row when a later page is
     * merged.
     */
    TTFeedAd feedAd;

    CommentController collectHelper;
    CollectViewModel collectViewModel;

    /**
     * 请求参数
     */
    Map<String, Object> requestParams = new HashMap<>();
    /**
     * 本地数据集合
     */
    List<DataInfo> dataList = new ArrayList<>();

    /**
     * Arrivals counted for the page being loaded: one for the data response and one for the ad. It
     * is set back to 0 after each merge attempt.
     */
    int loadCount;

    /**
     * Items from the last response, waiting to be merged. It is null after a failed response and
     * emptied after a merge.
     */
    List<DataInfo> pendingList;
    /**
     * 数据分页加载页码
     */
    int page = 1;
    /**
     * 数据分页每页条数
     */
    int pageSize = 14;
    /**
     * 接口返回的 key，下次请求时带上
     */
    String searchKey = "";

    /**
     * True until the first onPause. It decides whether onResume does the one-time setup and
     * request, or onCreateView only rebuilds the views.
     */
    boolean needLoad = true;

    /**
     * 构建请求参数
     */
    private void buildRequestParams() {
        // Cleared first so that no value from an earlier page or an earlier user stays in the map.
        requestParams.clear();
        // The timestamp is in seconds, not milliseconds.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 85);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("key", searchKey);
        // Account fields are sent only when a user is logged in; otherwise the request goes out
        // without them.
        if (MyApplication.getInstance().userInfo != null) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed last, over every entry already in the map, so a parameter added
        // after this line would not be covered by it.
        requestParams.put("sign",
                SignUtils.getInstance().getSign(requestParams));

    }

    /**
     * 获取推荐数据
     */
    private void loadRecommendData() {
        buildRequestParams();
        // Observed with the fragment itself as owner and registered only once, from the first
        // onResume. pendingList is assigned only inside this observer.
        homePictureViewModel.getRecommend(requestParams).observe(this, new Observer<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onChanged(ResponseObject<HomeRecommendDataInfo> responseObject) {
                // A non-zero code stops the refresh spinner. For a later page it steps the page
                // back and marks load-more as failed, so it can be retried.
                if (responseObject.getCode() == 0) {
                    if (binding.swipeRefreshLayout.isRefreshing()) {
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }
                    pendingList = responseObject.getData().getRecommendList();
                    // The key from this response is sent with the next request; a refresh resets
                    // it so the sequence starts over.
                    searchKey = responseObject.getData().getKey();
                    handleRecommendResult();
                } else {
                    if (binding.swipeRefreshLayout.isRefreshing()) {
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }
                    if (page > 1) {
                        page--;
                        imgTypeAdapter.loadMoreFail();
                    }
                    // Counted as this page's data arrival, so its ad completes the pair without a merge.
                    pendingList = null;
                    handleRecommendResult();
                }
            }
        });
    }

    private void initViews() {
        collectHelper = new CommentController();
        // Two spans per row; the span lookup below lets an item take one or both.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        imgTypeAdapter = new ImgTypeListAdapter(requireContext());
        imgTypeAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Advert rows carry DataInfo.ADVERT_SPAN; other items supply their own span size.
                return imgTypeAdapter.getItem(position).getSpanSize();
            }
        });
        imgTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo == null) {
                    return;
                }
                // An item with user id 0 is treated as lost data: a toast is shown and the detail
                // screen is not opened.
                if (dataInfo.getUserId() == 0) {
                    Toast.makeText(getContext(), getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), PictureDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                // This is the adapter position, so advert rows above the item are counted in it.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        imgTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The remove-ads button leads to the VIP screen for a logged-in user and to the
                // login screen otherwise.
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else { //否则跳转到登录界面
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                } else if (view.getId() == R.id.collect_count_tv) {
                    // toggleCollect returns the item whose state was flipped, or null; in the null
                    // case no request is sent.
                    DataInfo clickedData = imgTypeAdapter.toggleCollect(position);
                    if (clickedData == null) {
                        return;
                    }
                    collectHelper.collectItem(context, clickedData.getId(),
                            clickedData.getClassifyId(), clickedData.getFavoriteAction(),
                            collectViewModel, new OperationCallback() {
                                @Override
                                public void onComplete() {
                                    ToastUtils.showToast(context, "点赞失败");

                                }

                                @Override
                                public void success() {

                                }
                            });
                }
            }
        });
        imgTypeAdapter.setOnLoadMoreListener(new
                                  BaseQuickAdapter.RequestLoadMoreListener() {
                                      @Override
                                      public void onLoadMoreRequested() {
                                          // The page is raised before the parameters are built so
                                          // the request asks for the next page; a failed response
                                          // steps it back.
                                          page++;
                                          buildRequestParams();
                                          // The ad and the data are requested together and may
                                          // return in either order; handleRecommendResult merges
                                          // only once both have counted.
                                          feedAdLoader.loadAd();
                                          // This only issues the request; pendingList is filled by
                                          // the observer registered in loadRecommendData.
                                          homePictureViewModel.loadRecommend(requestParams);
                                      }
                                  }, binding.recyclerView);
        binding.recyclerView.setAdapter(imgTypeAdapter);
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 with an empty key. No ad is requested, since page 1 merges as
                // soon as its data arrives.
                page = 1;
                searchKey = "";
                buildRequestParams();
                homePictureViewModel.loadRecommend(requestParams);
            }
        });
        // The adapter is given dataList itself. The merge code changes only dataList and then
        // notifies, so it relies on the adapter reading this same list.
        imgTypeAdapter.setNewData(dataList);
        feedAdLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                // Only a pending load-more waits for an ad; after a refresh page 1 is already merged.
                if (page > 1) {
                    handleRecommendResult();
                }
            }


        });
    }

    // 翻页时需等数据和广告都返回（计数到 2）才合并；第一页直接合并
    private void handleRecommendResult() {
        loadCount++;
        // Page 1 merges on the first arrival; an ad is passed in only while a later page waits.
        if (loadCount == 2 || page == 1) {
            if (pendingList != null) {
                // The full-page check runs before the ad row is inserted, so the ad never counts.
                // With pageSize 14, a page of 14 keeps load-more open and a page of 9 ends it.
                if (pageSize == pendingList.size()) {
                    imgTypeAdapter.loadMoreComplete();
                } else {
                    imgTypeAdapter.loadMoreEnd();
                }
                if (page == 1) {
                    if (!dataList.isEmpty()) {
                        // A refresh replaces the whole list rather than appending to it.
                        dataList.clear();
                    }
                    // The notify call runs before the new page is added. The adapter is notified
                    // again once the new page has been added below.
                    imgTypeAdapter.notifyDataSetChanged();
                } else {
                    // A later page gets the latest ad as its first row, spanning ADVERT_SPAN
                    // columns.
                    if (feedAd != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        pendingList.add(0, dataInfo);
                    }
                }

                dataList.addAll(pendingList);
                imgTypeAdapter.notifyDataSetChanged();
                // dataList already holds its own references from addAll, so emptying pendingList
                // leaves the shown items in place.
                pendingList.clear();
            }

            //置0
            loadCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent goToTop) {
        // Jumps the grid to its first item on a ScrollToTopEvent. Events arrive only between the
        // register in onResume and the unregister in onPause.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PictureRecommendedRefreshFragmentBinding.inflate(inflater);
        // On first creation needLoad is true and setup waits for onResume. After a pause the view
        // is new, so the old ad loader is destroyed and the views are rebuilt over the kept
        // dataList without a request.
        if (!needLoad) {
            if (feedAdLoader != null) {
                feedAdLoader.destroy();
            }
            initViews();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (feedAdLoader != null) {
            feedAdLoader.destroy();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on every pause to match the register in onResume, so the subscriber is not
        // registered twice.
        EventBus.getDefault().unregister(this);
        // From here on onResume skips setup, and onCreateView does the rebuilding instead.
        needLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (needLoad) {
            context = getContext();
            // Scoped to this fragment, so the same view model instance is returned for as long as
            // the fragment lives.
            homePictureViewModel = new ViewModelProvider(this).get(HomePictureViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            initViews();
            loadRecommendData();
        }

    }
}
