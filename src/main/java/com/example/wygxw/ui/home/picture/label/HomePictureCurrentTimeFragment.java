/*
 * Shows a two-column, paged grid of picture items for the class id in the fragment arguments, with
 * a feed ad placed at the head of each later page. The first resume builds the views and calls
 * requestData, which observes the view model's result once. After that, pull-to-refresh and
 * load-more only rebuild requestParams and ask the view model to load again. Successful results,
 * failed later pages and ads that arrive while page is above 1 all go through refreshList. It
 * applies page 1 at once but holds a later page until both its data and its ad have been counted,
 * using page, feedAd, responseData and feedResponseCount, which all these callbacks share.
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
import com.example.wygxw.databinding.FragmentHomePictureCurrentTimeBinding;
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

public class HomePictureCurrentTimeFragment extends Fragment {

    FragmentHomePictureCurrentTimeBinding binding;
    ImgTypeListAdapter adapter;
    HomePictureViewModel viewModel;
    /**
     * Created in setupViews. Load-more asks it for one ad per page, and its callback feeds
     * refreshList.
     */
    ExpressFeedAdManager adLoader;
    CollectViewModel collectViewModel;
    Context context;
    CommentController collectHelper;

    Map<String,Object> requestParams = new HashMap<>();
    /**
     * The last ad delivered. It is kept across pages and put at the head of each later page that
     * is merged while it is set.
     */
    TTFeedAd feedAd; //广告
    /**
     * The page being delivered. refreshList copies its items into dataList and then empties it.
     */
    List<DataInfo> responseData;
    /**
     * Backing list handed to the adapter. Page 1 replaces its contents and later pages append to
     * it.
     */
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * How many of a later page's two arrivals (data and ad) have been seen. refreshList sets it
     * back to 0 after each merge or page-1 delivery.
     */
    int feedResponseCount;
    /**
     * page is 1-based and is sent with every request. A result of exactly pageSize items means
     * more may follow.
     */
    int page = 1,pageSize = 14;
    /**
     * Cleared on the first onPause, so onResume builds the views and sends the first request only
     * once. Later resumes re-register with EventBus and rebuild the views only if the view was
     * recreated.
     */
    boolean needsLoad = true;

    //获取数据
    private void requestData(){
        buildRequestParams();

        // Registered once, with the fragment as lifecycle owner. Refresh and load-more call
        // loadRanks and add no observer of their own.
        viewModel.getRanks(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // Stops a pull-to-refresh spinner whatever the outcome.
                if (binding.refreshLayout.isRefreshing()){
                    binding.refreshLayout.setRefreshing(false);
                }

                // On a non-zero code the list stays as it was, and a failed load-more steps the
                // page counter back and is marked failed.
                if (listResponseObject.getCode() == 0){
                    responseData = listResponseObject.getData();
                    refreshList();
                } else if (page > 1) {
                    // Example: a load-more to page 3 fails, so page returns to 2. The ad that
                    // arrives later is the pair's second call and merges nothing. If page drops
                    // back to 1, refreshList resets the count at once.
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair without a merge.
                    responseData = null;
                    refreshList();
                }
            }
        });
    }

    /**
     * Wires the grid, its listeners and a new ad loader. It runs on the first resume and again
     * when the view is recreated, so every listener binds to the current binding.
     */
    private void setupViews(){
        collectHelper = new CommentController();

        binding.recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        adapter = new ImgTypeListAdapter(context);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Each item supplies its own span, so ad items and pictures each decide how many
                // of the two columns they cover.
                return adapter.getItem(i).getSpanSize();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DataInfo info = (DataInfo) baseQuickAdapter.getItem(i);
                if (info != null) {
                    if (info.getUserId() == 0){  //数据不存在
                        Toast.makeText(getContext(),getString(R.string.data_lose),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The item and its adapter position are both passed to the detail screen.
                    Intent intent = new Intent(getContext(), PictureDetailActivity.class);
                    intent.putExtra("dataInfo",info);
                    intent.putExtra("position",i);
                    startActivity(intent);
                }
            }
        });

        //view点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            //adapter条目view点击
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Signed-in users go to the VIP screen; others are sent to sign in first.
                if (view.getId() == R.id.vip_remove_ad_tv){
                    if (MyApplication.getInstance().userInfo != null) {
                        startActivity(VipActivity.newIntent(context, "8"));
                    } else {
                        startActivity(new Intent(context, UmAkeyLoginActivity.class));
                    }
                }else if (view.getId() == R.id.collect_count_tv){  //点赞
                   // A null result from toggleCollect ends the click with no request. Otherwise
                   // the item's id, class id and favorite action go to collectItem.
                   final DataInfo info = adapter.toggleCollect(i);
                    if (info == null){
                        return;
                    }
                    collectHelper.collectItem(context, info.getId(),
                            info.getClassifyId(), info.getFavoriteAction(), collectViewModel,
                            new OperationCallback() {
                                @Override
                                public void success() {
                                }

                                @Override
                                public void onComplete() {
                                    ToastUtils.showToast(context,"点赞失败");
                                }
                            });

                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the parameters are built so the request carries the new
                // page. The ad is requested alongside it. Example: at page 2, reaching the end
                // sets page 3, and that page is merged only after both its data and its ad have
                // arrived.
                page ++;
                buildRequestParams();
                adLoader.loadAd();
                viewModel.loadRanks(requestParams);
            }
        }, binding.recyclerView);

        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back at page 1, refreshList replaces dataList rather than appending, and no ad
                // is requested.
                page = 1;
                buildRequestParams();
                viewModel.loadRanks(requestParams);
            }
        });

        // Hands dataList, which outlives a view rebuild, to the new adapter.
        adapter.setNewData(dataList);

        // An ad that arrives is stored, and while a load-more page is pending it is sent to
        // refreshList. That call counts as one of the two results a load-more page waits for.
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd feedAd) {
                HomePictureCurrentTimeFragment.this.feedAd = feedAd;
                if (page > 1) {
                    refreshList();
                }
            }
        });
    }

    /**
     * The map is rebuilt from empty for every request, so no old page, user fields or signature
     * carry over.
     */
    private void buildRequestParams(){
        requestParams.clear();
        // Timestamp in seconds.
        requestParams.put("ts",System.currentTimeMillis()/1000L);
        requestParams.put("appId","7");
        requestParams.put("appVersion",MyApplication.versionName);
        requestParams.put("classId",getArguments().get("classId"));
        requestParams.put("type",2);
        requestParams.put("page",page);
        requestParams.put("pageSize",pageSize);

        if (MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is taken over every entry put above and added last, so it never covers
        // itself. A new parameter must be put before this line to be signed.
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign",sign);
    }

    /**
     * Called once per arrival: data on any page, or an ad on a later page. Page 1 is applied on
     * its first call; a later page only on the second, once both its data and its ad are in.
     */
    private void refreshList() {
        feedResponseCount++;
        if (feedResponseCount == 2 || page == 1) {
            if (responseData != null) {
                // Exactly 14 items keeps load-more active; fewer, including none, ends it.
                // Example: 14 leads to loadMoreComplete, and 9 leads to loadMoreEnd.
                if (pageSize == responseData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // Page 1 empties the old list first, so a refresh replaces rather than appends.
                if (page == 1) {
                    if (!dataList.isEmpty()){
                        dataList.clear();
                    }
                } else if (feedAd != null) {

                    @SuppressWarnings("unchecked")
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.setItemType(DataInfo.ADVERT);
                    dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    dataInfo.setAdView(feedAd);
                    responseData.add(0, dataInfo);
                }

                dataList.addAll(responseData);
                adapter.notifyDataSetChanged();
                // Empties the delivered list once its items have been copied into dataList.
                responseData.clear();
            }
            // Reset even when nothing was merged, so the next page counts from zero.
            feedResponseCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomePictureCurrentTimeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        //释放资源。预加载广告请缓存获取成功的广告素材在，如果长期不执行展示逻辑的话，需要在合适的时机释放广告，释放时调用
        if (adLoader != null)
            adLoader.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so each resume registers once.
        EventBus.getDefault().unregister(this);
        needsLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (needsLoad) {
            context = getContext();
            viewModel = new ViewModelProvider(this).get(HomePictureViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
            setupViews();
            requestData();
        } else if (binding.recyclerView.getAdapter() == null) {
            if (adLoader != null)
                adLoader.destroy();
            setupViews();
        }
    }
}
