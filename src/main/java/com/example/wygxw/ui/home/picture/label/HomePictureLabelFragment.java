/*
 * Shows a two-column, paged grid of picture items for the label id in the fragment arguments, with
 * a feed ad at the head of each later page. On the first resume, setupViews wires the grid, and
 * fetchData, if the network is up, reads the label id and observes the view model once. After
 * that, refresh and load-more only rebuild requestParams and call loadData. Results and ads meet
 * in refreshList, which applies page 1 at once but holds a later page until both its data and its
 * ad have been counted. The observing flag lets a refresh start the first load when the first
 * resume found no network.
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
import com.example.wygxw.databinding.FragmentHomePictureLabelBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.ImgTypeListAdapter;
import com.example.wygxw.ui.detail.PictureDetailActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.ui.widget.CommentController;
import com.example.wygxw.ui.widget.OperationCallback;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.LabelViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//图片 类型的列表页面

public class HomePictureLabelFragment extends BaseFragment1 {

    FragmentHomePictureLabelBinding binding;
    Context context;
    //数据请求参数
    Map<String, Object> requestParams = new HashMap<>();
    LabelViewModel labelViewModel;
    CollectViewModel collectViewModel;
    //广告
    ExpressFeedAdManager adLoader;
    /**
     * The last ad delivered. It is kept across pages and placed at the head of each later page
     * merged while it is set.
     */
    TTFeedAd feedAd;
    CommentController collectHelper;

    List<DataInfo> responseData;  //响应数据
    List<DataInfo> dataList = new ArrayList<>();  //列表数据
    ImgTypeListAdapter adapter; //适配器
    private int page = 1; //第几页
    private final int pageSize = 14; //一页的条目的大小
    /**
     * Read from the arguments in fetchData, so it stays 0 until the first fetch made with network.
     */
    int labelId; //标签ID
    /**
     * Cleared on the first onPause. onResume sets up and fetches only while it is true, and
     * onCreateView rebinds the views only once it is false.
     */
    boolean needsLoad = true;
    int feedResponseCount; //响应次数
    /**
     * Set in loadData just before the observer is added. Until then, a refresh goes through
     * fetchData.
     */
    boolean observing; //是否已注册数据观察

    /**
     * The parameters are built before observing, so the first request carries the current page and
     * label id.
     */
    private void loadData(){
        buildRequestParams();
        observing = true;
        // Registered once, with the fragment as lifecycle owner. Later loads call loadData and add
        // no observer.
        labelViewModel.getDataList(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<DataInfo>> listResponseObject) {
                if (binding.refreshLayout.isRefreshing()){  //更新UI
                    binding.refreshLayout.setRefreshing(false);
                }
                if (listResponseObject.getCode() == 0){
                    responseData = listResponseObject.getData();
                    refreshList();  //刷新list列表
                }else {
                    // A failure on page 1 only shows the server's message; the list and page stay
                    // as they were.
                    ToastUtils.showToast(context, listResponseObject.getMessage());
                    if (page > 1) {
                        // Example: a load-more to page 4 fails and page returns to 3. The ad that
                        // arrives afterwards makes the second call to refreshList, which merges
                        // nothing.
                        page--;
                        adapter.loadMoreFail();
                        // Counted as this page's data arrival, so its ad completes the pair
                        // without a merge.
                        responseData = null;
                        refreshList();
                    }
                }

            }
        });
    }

    /**
     * Runs on the first resume and on each view recreation, binding every listener and a new ad
     * loader to the current binding.
     */
    private void setupViews(){
        collectHelper = new CommentController();

        //设置进度条的偏移量
        binding.refreshLayout.setProgressViewOffset(false, 0, CommonUtils.dp2px(context,48.0f));
        //设置刷新的颜色
        binding.refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, the spinner is stopped and only a toast is shown, so page is
                // left unchanged.
                if (CommonUtils.isNetworkAvailable(context)) {  //有网络
                    page = 1; //重置
                    // Example: the first resume had no network, so nothing was observed. The first
                    // refresh with network goes through fetchData, which reads the label id and
                    // adds the observer. Once observing is true, a refresh only rebuilds the
                    // parameters at page 1 and calls loadData.
                    if (!observing) {
                        fetchData();
                    } else {
                        buildRequestParams();
                        labelViewModel.loadData(requestParams);
                    }
                } else {
                    if (binding.refreshLayout.isRefreshing()) { //是否手动操作刷新
                        binding.refreshLayout.setRefreshing(false);
                    }
                    ToastUtils.showToast(context, R.string.nonet_exception);
                }
            }
        });


        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 2));
        adapter = new ImgTypeListAdapter(context);

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return adapter.getItem(i).getSpanSize();
            }
        });

        //上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised only when the network is up, so an offline attempt marks
                // load-more failed without skipping a page. The ad and the data are requested
                // together, and refreshList waits for both.
                if (CommonUtils.isNetworkAvailable(context)) {

                    page ++;
                    buildRequestParams();
                    adLoader.loadAd(); //获取广告
                    labelViewModel.loadData(requestParams);

                } else {
                    ToastUtils.showToast(context, R.string.nonet_exception);
                    adapter.loadMoreFail();
                }

            }
        },binding.recyclerView);

        binding.recyclerView.setAdapter(adapter);

        // Looks each span up in dataList by adapter position, so ad items and pictures choose how
        // many of the two columns they cover.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return  dataList.get(i).getSpanSize();
            }
        });
        //item点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (dataList.get(i).getUserId() == 0){  //数据不存在
                    Toast.makeText(context,getString(R.string.data_lose),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The item and its position in dataList are passed to the detail screen.
                Intent intent = new Intent(context,PictureDetailActivity.class);
                intent.putExtra("dataInfo", dataList.get(i));
                intent.putExtra("position", i);
                startActivity(intent);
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

        // Hands dataList, which outlives a view rebuild, to the new adapter so loaded items appear
        // again.
        adapter.setNewData(dataList);
        // An ad that arrives is stored. While a later page is pending, it counts as that page's
        // second arrival in refreshList; on page 1 it is only stored.
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd feedAd) {
                HomePictureLabelFragment.this.feedAd = feedAd;
                if (page > 1) {
                    refreshList();
                }
            }
        });



    }

    /**
     * When offline it only shows a toast, so labelId stays unread and no observer is added. A
     * later refresh retries through this method.
     */
    private void fetchData(){
        if (CommonUtils.isNetworkAvailable(getContext())){
            labelId = getArguments().getInt("labelId");
            loadData();
        }else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    //顶部跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        // Delivered only between onResume and onPause, while the fragment is registered with
        // EventBus.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentHomePictureLabelBinding.inflate(inflater);
        // The view models are created with every view. The first load runs only on the first
        // resume; setupViews runs there too, and again here when the view is recreated.
        labelViewModel = new ViewModelProvider(this).get(LabelViewModel.class);
        collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);
        if (!needsLoad) { //视图重建时重新绑定
            setupViews();
        }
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

    /**
     * The map is rebuilt from empty on every request, so no old page, user fields or signature
     * carry over.
     */
    private void buildRequestParams(){
        requestParams.clear();

        requestParams.put("ts",System.currentTimeMillis()/1000L); //s
        requestParams.put("appId","7");
        requestParams.put("appVersion",MyApplication.versionName);
        // labelId holds the value read by the last fetchData.
        requestParams.put("labelId",labelId);
        requestParams.put("page",page);
        requestParams.put("pageSize",pageSize);

        if (MyApplication.getInstance().userInfo != null){
            requestParams.put("rnd",MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName",MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId",MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed over every entry put above and added last. A new parameter
        // must be put before this line to be covered.
        requestParams.put("sign",SignUtils.getInstance().getSign(requestParams));
    }

    /**
     * Called once per arrival: data on any page, or an ad on a later page. Page 1 is applied on
     * its first call; a later page only on its second, once both parts are in.
     */
    private void refreshList() {
        feedResponseCount++;
        if (feedResponseCount == 2 || page == 1) { //响应一次+1  有一个广告一个标签的  所以两个数据
            if (responseData != null) {
                // 14 items means the page was full and load-more stays active; fewer, including
                // none, ends load-more.
                if (pageSize == responseData.size()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                // Page 1 empties the list first, so a refresh replaces rather than appends.
                if (page == 1) {
                    if(!dataList.isEmpty()){
                        dataList.clear();
                    }
                } else if (feedAd != null) {

                    // The stored ad becomes a full list item placed ahead of this page's pictures.
                    @SuppressWarnings("unchecked")
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.setItemType(DataInfo.ADVERT);
                    dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                    dataInfo.setAdView(feedAd);
                    responseData.add(0, dataInfo);
                }
                //再添加listdata中
                dataList.addAll(responseData);
                adapter.notifyDataSetChanged();
                // The delivered list is emptied once its items are in dataList.
                responseData.clear();
            }
            // Reset even when nothing was merged, so the next page counts from zero.
            feedResponseCount = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Only the first resume sets up and loads. A recreated view is rebound in onCreateView
        // instead.
        if (needsLoad) {
            context = getContext();
            setupViews();
            fetchData();
        }
    }
}
