/*
 * Shows a paged, swipe-to-refresh list of recommended text entries (classId 2, type 0) and places
 * one feed ad at the top of each page after the first. The recommend LiveData observer is
 * registered once, on the first resume. Load-more requests the next page with fetchRecommend and
 * starts an ad load; refresh goes back to page 1 and clears key. Each later page's data and its ad
 * arrive separately, and addData counts both arrivals in loadCount before merging them into
 * dataList. Row taps open detail, user-page, login, share or copy screens, and follow and favorite
 * toggles update the row locally before sending a signed request built in the shared params map.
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
import androidx.annotation.Nullable;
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
import com.example.wygxw.bean.HomeRecommendDataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentNicknameRecommendedRefreshBinding;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.home.nickname.HomeNicknameViewModel;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.widget.TextCopyPopup;
import com.example.wygxw.ui.widget.ShareBoardPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NicknameRecommendedRefreshFragment extends Fragment {
    Context context;
    HomeNicknameViewModel viewModel;
    FragmentNicknameRecommendedRefreshBinding binding;
    TxtTypeListAdapter listAdapter;
    /**
     * One request map shared by buildParams, followUser, collectItem and submitShare; each of them
     * clears it first, so its contents only describe the request built last.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    /**
     * The collection the adapter displays; addData clears it on page 1 and appends to it on later
     * pages, then calls notifyDataSetChanged.
     */
    List<DataInfo> dataList = new ArrayList<>();
    // 网络请求的当前页码
    int page = 1;
    // 网络请求的每页显示的数量
    int pageSize = 7;

    /**
     * Paging key returned by a successful recommend response and sent with the next request;
     * refresh sets it back to "" so page 1 starts without it.
     */
    String key = "";
    /**
     * Lets onResume call loadData only once; onPause clears it, so returning to the fragment does
     * not register a second observer.
     */
    boolean firstResume = true;
    // 广告类及变量
    ExpressFeedAdManager adManager;
    /**
     * Counts arrivals for the current page (data, ad, or a failed fetch); on pages after the
     * first, the merge runs when the count reaches 2.
     */
    int loadCount;
    /**
     * Items from the latest successful response, waiting for addData; a failed page sets it to
     * null so addData merges nothing.
     */
    List<DataInfo> recommendList;

    /**
     * Latest ad delivered by adManager; addData reuses it for each later page it merges while it
     * is non-null.
     */
    TTFeedAd feedAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNicknameRecommendedRefreshBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(HomeNicknameViewModel.class);
        context = getActivity();
        initView();
    }

    /**
     * 初始化UI布局
     */
    private void initView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new TxtTypeListAdapter(context, "\u7f51\u540d");
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before buildParams so the request carries the new page number,
                // and the ad load starts alongside it so addData can pair both results.
                page++;
                buildParams();
                adManager.loadAd();
                viewModel.fetchRecommend(params);
            }
        }, binding.recyclerView);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                Intent intent = new Intent(context, TxtDetailActivity.class);
                intent.putExtra("dataInfo", dataInfo);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                // Clicks that have no backing item are ignored.
                if (dataInfo == null) {
                    return;
                }
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", dataInfo.getUserId());
                    startActivity(intent);
                } else if (view.getId() == R.id.follow_btn) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        // A logged-out user is sent to login instead of following.
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        // Rows whose author name matches the log_off_name string only show a toast
                        // and are not followed.
                        if (dataInfo.getUserName().equals(NicknameRecommendedRefreshFragment.this.getString(R.string.log_off_name))){
                            Toast.makeText(context, NicknameRecommendedRefreshFragment.this.getString(R.string.log_off_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        followUser((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.content) {
                    // A userId of 0 means the entry is incomplete, so the detail screen is not
                    // opened.
                    if (dataInfo.getUserId() == 0) {
                        Toast.makeText(context, NicknameRecommendedRefreshFragment.this.getString(R.string.data_lose), Toast.LENGTH_SHORT).show();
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
                    // The "comment" action opens the same detail screen as a content tap, with
                    // this action added.
                    intent.setAction("comment");
                    startActivity(intent);
                } else if (view.getId() == R.id.item_collect) {
                    if (MyApplication.getInstance().userInfo == null) {
                        Intent intent = new Intent(context, UmAkeyLoginActivity.class);
                        intent.setAction("LabelTxtActivity");
                        startActivity(intent);
                    } else {
                        collectItem((TxtTypeListAdapter) adapter, position);
                    }
                } else if (view.getId() == R.id.item_share) {
                    ShareBoardPopup shareBoardPopup = new ShareBoardPopup(context, dataInfo.getShareInfo(), dataInfo, position);
                    shareBoardPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, CommonUtils.dp2px(context, 0.0F));
                    shareBoardPopup.dimActivity(getActivity());
                    // After the share popup reports a share, the item's id and class are sent to
                    // the server through submitShare.
                    shareBoardPopup.setCallback(new ShareBoardPopup.ShareResultCallback() {
                        @Override
                        public void onShared(DataInfo dataInfo, int position) {
                            submitShare(dataInfo);
                        }
                    });
                }
            }
        });

        listAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the two text views offer a copy popup; a long press anywhere else is
                // consumed without showing anything.
                if (view.getId() == R.id.content || view.getId() == R.id.content_two) {
                    new TextCopyPopup(context, (TextView) view);
                }

                // Returns true, so the long press is consumed.
                return true;
            }
        });

        binding.recyclerView.setAdapter(listAdapter);

        binding.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 with an empty key and starts no ad load, because page 1
                // merges without an ad.
                page = 1;
                key = "";
                buildParams();
                viewModel.fetchRecommend(params);
            }
        });

        // Binds dataList to the adapter; addData later changes dataList and calls
        // notifyDataSetChanged.
        listAdapter.setNewData(dataList);
        // 初始化广告
        adManager = new ExpressFeedAdManager(context, new ExpressFeedAdManager.RenderCallback() {
            @Override
            public void onFeedAdReady(TTFeedAd ad) {
                feedAd = ad;
                // On page 1 the ad is only stored; for later pages it counts as one of the two
                // arrivals addData waits for.
                if (page > 1) {
                    addData();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // The first request uses page 1 and the key as it stands. The observer set up here handles
        // every later recommend response as well.
        buildParams();
        viewModel.observeRecommend(params).observe(this, new Observer<ResponseObject<HomeRecommendDataInfo>>() {
            @Override
            public void onChanged(ResponseObject<HomeRecommendDataInfo> recommendDataInfoResponseObject) {
                // The refresh spinner is stopped for every response, successful or not.
                if (binding.refreshLayout.isRefreshing()) {
                    binding.refreshLayout.setRefreshing(false);
                }
                // A code of 0 means success; the returned key is kept for the next page's request.
                if (recommendDataInfoResponseObject.getCode() == 0) {
                    key = recommendDataInfoResponseObject.getData().getKey();

                    recommendList = recommendDataInfoResponseObject.getData().getRecommendList();
                    addData();
                } else if (page > 1) {
                    // On a failed later page, page is stepped back so the next load-more requests
                    // the same page again.
                    page--;
                    listAdapter.loadMoreFail();
                    // Counted as this page's data arrival, so its ad completes the pair
                    // without a merge.
                    recommendList = null;
                    addData();
                }
            }
        });
    }

    /**
     * 关注或取消关注用户
     */
    private void followUser(TxtTypeListAdapter adapter, int position) {
        params.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(position);
        // Optimistic toggle: a 1 becomes unFollow with isFollow 0, anything else becomes follow
        // with isFollow 1, and the row is redrawn before the request is sent.
        if (dataInfo.getIsFollow() == 1) {
            params.put("action", "unFollow");
            dataInfo.setIsFollow(0);
        } else {
            params.put("action", "follow");
            dataInfo.setIsFollow(1);
        }

        adapter.notifyItemChanged(position);
        params.put("toUid", dataInfo.getUserId());
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The caller has already checked that userInfo is non-null, so these user fields are
        // always present here.
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        // The sign is computed over every entry already in the map, so it must stay the last entry
        // added.
        params.put("sign", SignUtils.getInstance().getSign(params));
        // The response is not inspected; the row was already toggled above.
        viewModel.observeFollow(params).observe(this, object -> {
        });
    }

    /**
     * 收藏、取消收藏
     */
    private void collectItem(TxtTypeListAdapter adapter, int position) {
        params.clear();
        DataInfo dataInfo = (DataInfo) adapter.getItem(position);
        // Toggles the favorite state and moves collectNum by one in the same direction, e.g. a
        // count of 5 becomes 6 when favoriting and 4 when unfavoriting.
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
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        viewModel.observeCollection(params).observe(this, object -> {
        });
    }

    /**
     * 获取数据必要的参数
     */
    private void buildParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 2);
        params.put("key", key);
        params.put("type", 0);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The token and user fields are sent only when someone is logged in; otherwise the request
        // is signed without them.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign covers every field above, so new fields must be added before this line.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 将数据放入数据集合中
     */
    private void addData() {
        loadCount++;

        // 非首页时等数据和广告都返回后再合并
        if (loadCount == 2 || page == 1) {
            //  设置通过判断当前页的数据条数是否与网路请求的条数一致，判定是否还有更多数据
            if (recommendList != null) {
                // With pageSize 7, a full page of 7 items leaves load-more open; 6 or fewer ends
                // it.
                if (pageSize == recommendList.size()) {
                    listAdapter.loadMoreComplete();
                } else {
                    listAdapter.loadMoreEnd();
                }

                if (page == 1) {
                    // Page 1 replaces the whole list, so the old items are removed and the view is
                    // told before the new items are added.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    // 数据集合中添加广告对象
                    if (feedAd != null) {
                        // The ad is wrapped in a DataInfo of type ADVERT and inserted at index 0,
                        // so it shows first in the page it belongs to.
                        DataInfo dataInfo = new DataInfo<>();
                        dataInfo.setItemType(DataInfo.ADVERT);
                        dataInfo.setSpanSize(DataInfo.ADVERT_SPAN);
                        dataInfo.setAdView(feedAd);
                        recommendList.add(0, dataInfo);
                    }
                }
                dataList.addAll(recommendList);
                listAdapter.notifyDataSetChanged();
                // The elements are already in dataList, so the response list is emptied after the
                // merge.
                recommendList.clear();
            }
            // Resets the count for the next page's data-and-ad pair. It also runs after a page-1
            // merge and after a failed fetch, which merges nothing.
            loadCount = 0;
        }
    }

    /**
     * 将文池浏览分享数量上传服务器端
     */
    private void submitShare(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        viewModel.observeSubmit(params).observe(this, object -> {

        });
    }

    /**
     * 返回到顶部
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToTop(ScrollToTopEvent event) {
        // Runs on the main thread, and only while the fragment is resumed, because it is
        // registered in onResume and unregistered in onPause.
        binding.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (firstResume) {
            // Only the first resume loads data; later pages come from load-more, and fresh data
            // comes from refresh.
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Clearing the flag here stops later onResume calls from registering another observer.
        firstResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adManager != null) {
            // Releases the ad manager created in initView; the null check covers a fragment that
            // is destroyed before its view is created.
            adManager.destroy();
        }
    }
}
