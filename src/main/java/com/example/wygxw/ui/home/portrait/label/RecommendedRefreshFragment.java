/*
 * Shows a recommendation feed with a fixed classId of 24 as a two-column grid, with pages of 14
 * rows, pull-to-refresh, load-more, and a feed ad at the top of each page after the first. Each
 * successful response carries a key that goes back as the key parameter of the next request;
 * refresh resets it to empty along with page. The first resume runs setupViews and loadData. When
 * the view is later recreated, only the views and the ad loader are rebuilt, because the data
 * observer belongs to the fragment's own lifecycle. For pages after the first, onDataLoaded
 * appends rows only after both the data and the ad have reported.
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
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentRefreshRecommendedBinding;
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

public class RecommendedRefreshFragment extends BaseFragment1 {
    /**
     * context
     */
    Context context;
    /**
     * viewBinding
     */
    FragmentRefreshRecommendedBinding binding;
    /**
     * viewModel
     */
    HomePortraitViewModel viewModel;
    //适配器
    ImgTypeListAdapter adapter;
    //广告
    ExpressFeedAdManager adLoader;
    //参数
    Map<String, Object> params = new HashMap<>();
    //首次显示时需要初始化
    boolean needsInit = true;
    //数据集
    List<DataInfo> items = new ArrayList<>();
    //加载数
    int loadCount;
    //服务器返回的列表数据
    List<DataInfo> responseList;
    //信息流广告
    TTFeedAd feedAd;
    //分页
    int page = 1;
    /**
     * A response with exactly this many rows keeps load-more open; fewer rows ends it.
     */
    int pageSize = 14;
    //综合信息流需要的Key
    String pageKey = "";

    public RecommendedRefreshFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation replaces the binding, and its new RecyclerView has no adapter, which
        // onResume checks for.
        binding = FragmentRefreshRecommendedBinding.inflate(this.getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only when the fragment itself is destroyed; onResume also destroys the loader
        // before building one for a recreated view.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so ScrollToTopEvent is only received while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
        // Once this is false, returning to the fragment never reloads the data, and the views are
        // rebuilt only when the view itself was recreated.
        needsInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Only the first resume; after that the adapter check below decides whether views need
        // rebuilding.
        if (needsInit) {
            this.context = this.requireContext();
            this.viewModel = new ViewModelProvider(this).get(HomePortraitViewModel.class);
            //收藏viewModel
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            this.setupViews();
            this.loadData();
        } else if (binding.recyclerView.getAdapter() == null) {
            //视图重建后重新初始化
            if (adLoader != null) {
                // The old loader is destroyed before setupViews assigns a new one to adLoader.
                adLoader.destroy();
            }
            // loadData is not called again because its fragment-owned observer still exists. page
            // and items are kept, so the earlier rows show at once and load-more continues from
            // the same page.
            this.setupViews();
        }
    }
    /**
     * 加载数据
     */
    private void loadData() {
        //组装参数
        this.buildParams();
        // With the fragment as owner, this observer stays across view recreation and always
        // reaches the current binding through the field.
        viewModel.getRecommend(this.params).observe(this, new Observer<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onChanged(ResponseObject<HomeRecommendDataInfo> homeRecommendDataInfoResponseObject) {
                //删除加载刷新状态
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                if (homeRecommendDataInfoResponseObject.getCode() == 0) {
                    //初始化列表数据
                    responseList = homeRecommendDataInfoResponseObject.getData().getRecommendList();
                    pageKey = homeRecommendDataInfoResponseObject.getData().getKey();
                    onDataLoaded();//数据返回之后处理
                } else if (page > 1) {
                    //翻页失败：恢复页码，按已返回处理以便与广告回调配对
                    page -= 1;
                    responseList = null;
                    // Example: page 2 fails, page drops to 1, and onDataLoaded sees page 1 with a
                    // null list, so it only resets loadCount. The next load-more asks for page 2
                    // again.
                    adapter.loadMoreFail();
                    onDataLoaded();
                }
            }
        });
    }

    private void setupViews() {
        favoriteHelper = new CommentController();
        this.binding.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.adapter = new ImgTypeListAdapter(this.context);
        // The adapter asks for the next page while 7 positions remain, before the last row is
        // reached.
        adapter.setPreLoadNumber(7);

        this.adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Ad rows built in onDataLoaded carry ADVERT_SPAN; other rows use the span already
                // set in their DataInfo.
                return adapter.getItem(position).getSpanSize();
            }
        });

        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo != null) {
                    // Rows with userId 0 show the data_lose message instead of opening the detail
                    // screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, PortraitDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    // Logged-in users go to the VIP screen; others go to the one-key login screen.
                    if (MyApplication.getInstance().userInfo != null) {
                        //会员
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        //未登录
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                } else if (view.getId() == R.id.collect_count_tv) {
                    DataInfo data = RecommendedRefreshFragment.this.adapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    RecommendedRefreshFragment.this.favoriteHelper.collectItem(RecommendedRefreshFragment.this.context, data.getId(), data.getClassifyId(), data.getFavoriteAction(), RecommendedRefreshFragment.this.collectViewModel, new OperationCallback() {
                        public void onComplete() {
                            // The failure toast is shown from onComplete; success does nothing.
                            ToastUtils.showToast(RecommendedRefreshFragment.this.context, "点赞失败");
                        }

                        public void success() {
                        }
                    });
                }
            }
        });

        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before buildParams so the request and onDataLoaded's page checks use
                // the new page.
                RecommendedRefreshFragment.this.page += 1;
                RecommendedRefreshFragment.this.buildParams();
                // Both the ad and the data are requested; onDataLoaded applies the page only after
                // the second of the two has arrived.
                RecommendedRefreshFragment.this.adLoader.loadAd();
                RecommendedRefreshFragment.this.viewModel.loadRecommend(RecommendedRefreshFragment.this.params);
            }
        }, this.binding.recyclerView);

        this.binding.recyclerView.setAdapter(this.adapter);

        this.binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                RecommendedRefreshFragment.this.page = 1;
                // Clearing the key makes page 1 start fresh instead of continuing from the last
                // response's key.
                RecommendedRefreshFragment.this.pageKey = "";
                RecommendedRefreshFragment.this.buildParams();
                RecommendedRefreshFragment.this.viewModel.loadRecommend(RecommendedRefreshFragment.this.params);
            }
        });
        //初始化列表
        adapter.setNewData(RecommendedRefreshFragment.this.items);
        //初始化广告加载器
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                // Counts as the ad half of a pair only for pages after the first.
                if (page > 1) {
                    onDataLoaded();
                }
            }
        });
    }

    /**
     * 收藏的类
     */
    CommentController favoriteHelper;
    /**
     * 收藏model
     */
    CollectViewModel collectViewModel;

    /**
     * 组装参数
     */
    private void buildParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // Fixed at 24 here, unlike the category list, which reads classId from its arguments.
        params.put("classId", 24);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // Sends back the key from the previous response, or empty on the first page and after a
        // refresh.
        params.put("key", pageKey);
        if (MyApplication.getInstance().userInfo != null) {
            //如果登录了就带上参数，没有登录就跳过这个参数
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Added last, after the map was cleared, so the signature covers every other entry and no
        // stale sign.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 数据加载；翻页时等列表数据和广告都返回后再处理
     */
    private void onDataLoaded() {
        // The data observer and the ad callback each add one arrival for the current page.
        loadCount += 1;
        // Example: on page 3 the data arrives first (count 1, nothing happens), then the ad (count
        // 2), and the rows are appended with the ad on top. Page 1 skips the wait.
        if (loadCount == 2 || page == 1) {
            if (responseList != null) {
                // Example: 14 rows allow another load-more; 9 rows end it.
                if (pageSize == responseList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    //没有更多数据
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    if (!items.isEmpty()) {
                        // On page 1, the old rows are dropped before the new ones are added.
                        items.clear();
                    }
                } else {
                    if (feedAd != null) {
                        //添加广告数据
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        // The ad becomes the first row of the new page; feedAd is kept, so a later
                        // page reuses the last delivered ad.
                        responseList.add(0, dataInfo);
                    }
                }
                items.addAll(responseList);
                adapter.notifyDataSetChanged();
                // The rows now live in items, so clearing responseList does not change the grid.
                responseList.clear();
            }
            // Also reached with a null list after a failed page, so counting restarts at zero.
            loadCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        // Scrolling runs on the main thread, as view changes require.
        binding.recyclerView.scrollToPosition(0);
    }
}
