/*
 * Shows one category's portrait list as a two-column grid, with pages of 14 rows, pull-to-refresh,
 * load-more, and a feed ad at the top of each page after the first. Setup runs in onResume while
 * needsInit is true: setupViews builds the adapter, listeners and ad loader, and loadData observes
 * the view model's list for the current params. Page 1 results are applied as soon as they arrive.
 * For later pages, load-more requests both the data and an ad, and onDataLoaded appends only after
 * both have reported. onDestroyView resets needsInit, page and loadCount, so a recreated view
 * starts again from page 1.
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
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentRecommendedBinding;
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

public class RecommendedFragment extends Fragment {
    //context
    Context context;
    //viewBinding
    FragmentRecommendedBinding binding;
    //viewModel
    HomePortraitViewModel viewModel;
    //广告
    ExpressFeedAdManager adLoader;
    //适配器
    ImgTypeListAdapter adapter;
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

    public RecommendedFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is replaced on each view creation, so the adapter and listeners set on an
        // older binding do not carry over.
        binding = FragmentRecommendedBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adLoader != null) {
            // Releases the loader built for the old view; setupViews creates a new one on the next
            // initializing resume.
            adLoader.destroy();
        }
        // A recreated view needs its adapter, listeners and ad loader set up again.
        needsInit = true;
        page = 1;
        // loadCount goes back to 0 so that a half-finished pair (data without its ad, or an ad
        // without its data) from the old view cannot complete a pair on the new one.
        loadCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so goToTop only receives ScrollToTopEvent while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
        // Setup runs only on the first resume. Later resumes on the same view keep the existing
        // adapter, observers and list.
        needsInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // True on the first resume and after a view recreation. items is kept, so setNewData in
        // setupViews shows the previous rows until the page 1 result clears and replaces them.
        if (needsInit) {
            context = requireContext();
            // View models are scoped to this fragment, so a recreated view gets the same instances
            // back.
            viewModel = new ViewModelProvider(this).get(HomePortraitViewModel.class);
            //收藏viewModel
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            setupViews();
            loadData();
        }
    }

    //分页
    int page = 1;
    /**
     * Also the full-page size: a response with exactly 14 rows keeps load-more open, and fewer
     * rows ends it.
     */
    int pageSize = 14;

    /**
     * 收藏的类
     */
    CommentController favoriteHelper;
    /**
     * 收藏model
     */
    CollectViewModel collectViewModel;

    /**
     * 加载数据
     */
    private void loadData() {
        //组装参数
        buildParams();
        // The view lifecycle owner removes this observer when the view is destroyed, so each
        // initialization registers exactly one. Load-more and refresh only call loadNewestData and
        // register no observer of their own.
        viewModel.getNewestData(params).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // Every response, success or failure, stops the pull-to-refresh spinner.
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                // A failed page 1 only stops the spinner and leaves the list as it was.
                if (listResponseObject.getCode() == 0) {
                    //初始化列表数据
                    responseList = listResponseObject.getData();
                    onDataLoaded();//数据返回之后处理
                } else if (page > 1) {
                    // A failed page counts as its arrival and is requested again on the next
                    // load-more.
                    page -= 1;
                    responseList = null;
                    onDataLoaded();
                    // Example: page 3 fails, page drops to 2 and loadCount is raised. If the page
                    // 3 ad had already arrived, loadCount reaches 2 and resets, and the next
                    // load-more asks for page 3 again.
                    adapter.loadMoreFail();
                }
            }
        });
    }

    //设置控件
    private void setupViews() {
        favoriteHelper = new CommentController();
        // Two columns; how many of them a row fills comes from the span size lookup below.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ImgTypeListAdapter(context);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The span is read from each DataInfo, so ad rows built in onDataLoaded take
                // ADVERT_SPAN.
                return adapter.getItem(position).getSpanSize();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                if (dataInfo != null) {
                    // Rows with userId 0 show the data_lose message instead of opening the detail
                    // screen.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(getContext(), getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), PortraitDetailActivity.class);
                    intent.putExtra("dataInfo", dataInfo);
                    // The position passed on is the adapter position, which also counts the ad
                    // rows inserted into items.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    // Logged-in users go to the VIP screen; everyone else goes to the one-key
                    // login screen.
                    if (MyApplication.getInstance().userInfo != null) {
                        //会员
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        //未登录
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                } else if (view.getId() == R.id.collect_count_tv) {
                    DataInfo data = RecommendedFragment.this.adapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    //收藏
                    favoriteHelper.collectItem(context, data.getId(), data.getClassifyId(), data.getFavoriteAction(), collectViewModel, new OperationCallback() {
                        @Override
                        public void onComplete() {
                            // onComplete shows the failure toast; success does nothing here.
                            ToastUtils.showToast(context, "点赞失败");
                        }

                        @Override
                        public void success() {
                        }
                    });
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the params are built, so both the request and the
                // pairing check in onDataLoaded see the new page.
                page += 1;
                buildParams();
                // The ad and the page are requested together. onDataLoaded runs once from each
                // callback and appends only on the second, whichever arrives first.
                adLoader.loadAd();
                viewModel.loadNewestData(params);
            }
        }, binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only page is reset; the rows are cleared in onDataLoaded when page 1 data
                // arrives, and no ad is requested for page 1.
                page = 1;
                buildParams();
                viewModel.loadNewestData(params);
            }
        });
        //初始化列表
        adapter.setNewData(items);
        //初始化广告加载器
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ttFeedAd) {
                feedAd = ttFeedAd;
                // Only later pages pair the ad with the data; page 1 data is applied on its own.
                if (page > 1) {
                    onDataLoaded();
                }
            }
        });
    }

    /**
     * 组装参数
     */
    private void buildParams() {
        // Clearing first keeps the previous sign, and the user fields of a session that has since
        // logged out, out of the new signature.
        params.clear();
        // The timestamp is in seconds, not milliseconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // classId comes from the fragment arguments; without arguments, getArguments() returns
        // null and this line throws.
        params.put("classId", getArguments().get("classId"));
        params.put("type", 0);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            //如果登录了就带上参数，没有登录就跳过这个参数
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // sign is computed over every entry above and put last, so it does not cover itself.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 数据加载；翻页时等列表数据和广告都返回后再处理
     */
    private void onDataLoaded() {
        // Counts arrivals for the current page: the data observer and the ad callback each add
        // one.
        loadCount += 1;
        // Page 1 is applied on a single arrival, while later pages wait for the second. Example:
        // load-more to page 2; the ad arrives first (count 1, nothing happens), then the data
        // (count 2, rows appended with the ad on top).
        if (loadCount == 2 || page == 1) {
            if (responseList != null) {
                // Example: 14 rows finish this load and allow another; 9 rows end load-more.
                if (pageSize == responseList.size()) {
                    adapter.loadMoreComplete();
                } else {
                    //没有更多数据
                    adapter.loadMoreEnd();
                }
                if (page == 1) {
                    if (!items.isEmpty()) {
                        items.clear();
                    }
                    // On page 1 the old rows are dropped before the new rows are added.
                } else {
                    if (feedAd != null) {
                        //添加广告数据
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        // Index 0 makes the ad the first row of the new page. feedAd is not
                        // cleared, so a later page uses whatever ad was last delivered.
                        responseList.add(0, dataInfo);
                    }
                }
                items.addAll(responseList);
                adapter.notifyDataSetChanged();
                // items already holds the rows, so clearing responseList leaves the grid
                // unchanged.
                responseList.clear();
            }
            // The reset also happens when responseList is null, as after a failed page, so the
            // next page counts from zero.
            loadCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        // Delivered on the main thread, which scrolling a view needs.
        binding.recyclerView.scrollToPosition(0);
    }
}
