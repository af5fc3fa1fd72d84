/*
 * Shows a two-column grid of pictures for one class ID, loaded page by page through
 * HomePictureViewModel with signed request parameters and filtered by a time cycle taken from the
 * activity-shared HomeViewModel. The first resume does all the setup: it creates the view models,
 * wires the views, starts the data observer and starts the cycle observer. Every later reload
 * (swipe refresh, load-more or a cycle change) rebuilds the one params map and asks the view model
 * to load again. From the second page on, a page is merged only after both its data and a feed ad
 * have called back, and the ad is placed first in that page.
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
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentPictureHotListBinding;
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
import com.example.wygxw.viewmodel.HomeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureHotListFragment extends Fragment {
    FragmentPictureHotListBinding binding;
    HomePictureViewModel pictureViewModel;
    CollectViewModel collectViewModel;

    ImgTypeListAdapter adapter;
    CommentController likeManager;

    Context context;
    /**
     * One map instance is reused for every request, and buildParams empties and refills it each
     * time.
     */
    Map<String, Object> params = new HashMap<>();
    List<DataInfo> dataList = new ArrayList<>();
    /**
     * page is 1-based; refresh and a cycle change set it back to 1. pageSize 14 is also the count
     * a page must reach for load-more to stay open.
     */
    int page = 1,pageSize = 14;
    /**
     * Set to false in the first onPause, so the setup in onResume runs only once per fragment
     * instance.
     */
    boolean needsInit = true;
    /**
     * Sent until the cycle observer replaces it with CycleInfo.getTime().
     */
    String cycle = "30";
    HomeViewModel homeViewModel;

    ExpressFeedAdManager adLoader;//广告管理器
    TTFeedAd adData;//广告数据
    List<DataInfo> pendingData;//分页数据
    /**
     * For pages after the first it climbs to 2, one step for the data callback and one for the ad
     * callback, and it is reset after each merge.
     */
    int pendingCount;//数据与广告回调计数

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPictureHotListBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adLoader is created only in setupViews, so it is still null if the fragment is destroyed
        // before its first resume.
        if (adLoader != null) adLoader.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the register in onResume; EventBus refuses a second register of the same
        // subscriber, so every resume must follow an unregister.
        EventBus.getDefault().unregister(this);
        needsInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (needsInit) {
            context = getContext();
            pictureViewModel = new ViewModelProvider(this).get(HomePictureViewModel.class);
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            collectViewModel = new ViewModelProvider(this).get(CollectViewModel.class);

            setupViews();
            loadData();
            // The cycle LiveData lives in the activity-scoped HomeViewModel, so a cycle chosen
            // elsewhere in the activity reaches this fragment.
            homeViewModel.getCycleInfo().observe(getViewLifecycleOwner(), new Observer<CycleInfo>() {
                @Override
                public void onChanged(CycleInfo cycleInfoDate) {
                    page = 1;
                    cycle = cycleInfoDate.getTime();
                    binding.recyclerView.scrollToPosition(0);
                    // An init-flagged CycleInfo only records the cycle and page. Example: a
                    // non-init CycleInfo whose time is "7" sets page 1 and cycle "7", scrolls to
                    // the top and requests page 1 again.
                    if (!cycleInfoDate.isInit()) {
                        buildParams();
                        pictureViewModel.loadPictures(params);
                    }
                }
            });
        }
    }

    /**
     * Touches the RecyclerView, so it must run on the main thread; events arrive only between
     * onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        binding.recyclerView.scrollToPosition(0);
    }

    private void loadData() {
        buildParams();
        // The observer is bound to the fragment's view. It therefore stays active only as long
        // as the view does.
        pictureViewModel.getPictures(params).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                // A non-zero code leaves the list as it was, and a failed load-more steps the page
                // back and is marked failed. The refresh spinner is still stopped either way.
                if (binding.swipeRefreshLayout.isRefreshing()) binding.swipeRefreshLayout.setRefreshing(false);
                if (listResponseObject.getCode() == 0) {
                    // The page is held until applyPageData can merge it; on page 1 that happens
                    // within this same call.
                    pendingData = listResponseObject.getData();
                    applyPageData();
                } else if (page > 1) {
                    page--;
                    adapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair
                    // without a merge.
                    pendingData = null;
                    applyPageData();
                }
            }
        });
    }

    private void setupViews() {
        likeManager = new CommentController();
        // Two spans per row; the lookup below lets an item take more than one.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        adapter = new ImgTypeListAdapter(requireContext());
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Each item's own span size sets its width, so an ad item built with ADVERT_SPAN
                // can fill more than one column.
                return adapter.getItem(i).getSpanSize();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DataInfo item = (DataInfo) baseQuickAdapter.getItem(i);
                if (item != null) {
                    // Items with user ID 0 show a toast and open nothing; other items go to the
                    // detail screen together with their adapter position.
                    if (item.getUserId() == 0) {
                        Toast.makeText(getContext(), getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), PictureDetailActivity.class);
                    intent.putExtra("dataInfo", item);
                    intent.putExtra("position", i);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.vip_remove_ad_tv) {
                    // The remove-ad button opens the VIP screen for a logged-in user and the login
                    // screen otherwise.
                    if (MyApplication.getInstance().userInfo != null)
                        startActivity(VipActivity.newIntent(context, "8"));
                    else startActivity(new Intent(context, UmAkeyLoginActivity.class));
                } else if (view.getId() == R.id.collect_count_tv) {
                    // A null result from toggleCollect ends the click without any request.
                    DataInfo dataInfo = adapter.toggleCollect(i);
                    if (dataInfo == null) return;
                    // Sends the item's ID, class ID and favorite action through CommentController
                    // with this fragment's CollectViewModel; success does nothing and onComplete
                    // shows a toast.
                    likeManager.collectItem(context, dataInfo.getId(), dataInfo.getClassifyId(), dataInfo.getFavoriteAction(), collectViewModel, new OperationCallback() {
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
                // The page is advanced before buildParams so the request carries the new number.
                // The ad request starts at the same time so that both callbacks feed
                // applyPageData.
                page += 1;
                buildParams();
                adLoader.loadAd();
                pictureViewModel.loadPictures(params);
            }
        }, binding.recyclerView);

        binding.recyclerView.setAdapter(adapter);

        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks only for page 1 and loads no ad, because applyPageData merges page
                // 1 without waiting for one.
                page = 1;
                buildParams();
                pictureViewModel.loadPictures(params);
            }
        });

        // The adapter starts from dataList, the list that applyPageData clears and appends to.
        adapter.setNewData(dataList);
        //广告加载后回调合并数据
        adLoader = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd feedAd) {
                adData = feedAd;
                // On page 1 the ad is only stored; on later pages it is one half of the pair and
                // may trigger the merge.
                if (page > 1) {
                    applyPageData();
                }
            }
        });
    }

    private void buildParams() {
        // Clearing first removes the old sign and any user fields left over from an earlier
        // logged-in call.
        params.clear();
        // Unix time in seconds.
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // classId is read from the fragment arguments, so those must be set.
        params.put("classId", getArguments().get("classId"));
        params.put("type", 1);
        params.put("cycle", cycle);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign is computed last, over every entry already in the map, so any new key must be
        // put above this line.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    //第一页直接合并，之后等数据和广告都回调后再合并
    private void applyPageData() {
        pendingCount++;
        // Page 1 merges on its single data callback; later pages wait until the count reaches 2.
        // Example: on page 3 the ad arrives first (count 1, no merge) and the data second (count
        // 2), so the page is merged with the ad in front and the count is reset.
        if (pendingCount == 2 || page == 1) {
            if (pendingData != null) {
                // A full page of 14 keeps load-more open and a shorter one ends it. Example: 9
                // items on page 2 call loadMoreEnd.
                if (pageSize == pendingData.size()) adapter.loadMoreComplete();
                else adapter.loadMoreEnd();

                if (page == 1) {
                    // A page-1 result replaces the whole list, whether it comes from a refresh or
                    // from a cycle change.
                    if (!dataList.isEmpty()) dataList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    if (adData != null) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(adData);
                        // Index 0 places the ad before that page's pictures.
                        pendingData.add(0, dataInfo);
                    }
                }

                dataList.addAll(pendingData);
                // Later pages are notified here, after the append.
                if (page != 1) adapter.notifyDataSetChanged();
                // The items are already copied into dataList, so the pending list is emptied.
                pendingData.clear();
            }
            // The count is also reset after a pair whose data was null, so the next page starts
            // counting from zero.
            pendingCount = 0;
        }
    }
}
