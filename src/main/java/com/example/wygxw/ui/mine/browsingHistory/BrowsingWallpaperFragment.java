/*
 * Shows the user's browsed wallpapers as a two-column grid that loads page by page through
 * BrowsingHistoryModel. onViewCreated builds the adapter first and then calls loadData, which
 * registers one observer on the LiveData returned by getHistory. After that, the load-more
 * listener raises the page counter, rebuilds the request and calls loadHistory, and the observer
 * is where every response is merged into the grid. The page counter and the request map are shared
 * by the listener, fillParams and the observer, so fillParams must run after each page change and
 * before each request.
 */
package com.example.wygxw.ui.mine.browsingHistory;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentBrowsingWallpaperBinding;
import com.example.wygxw.ui.adapter.ScreenListAdapter;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.BrowsingHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BrowsingWallpaperFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BrowsingWallpaperFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onViewCreated reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    FragmentBrowsingWallpaperBinding binding;
    private Context context;
    private BrowsingHistoryModel historyModel;
    /**
     * A single request map reused for every call; fillParams clears and refills it, so it always
     * reflects the current page.
     */
    private final Map<String, Object> params = new HashMap<>();
    private ScreenListAdapter adapter;
    /**
     * Pages are 1-based. A response holding exactly pageSize items means more may follow, so 10
     * items keeps load-more open and 7 items ends it.
     */
    private final int pageSize = 10;
    private int page = 1;
    /**
     * Backing rows for the grid: the observer adds to this list and then calls
     * notifyDataSetChanged so the adapter shows the change.
     */
    private List<DataInfo> dataList = new ArrayList<>();

    private void initAdapter() {
        binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ScreenListAdapter(context, dataList);
        // Opens the detail screen with type 9 and the tapped item; putExtra needs DataInfo to be
        // Parcelable or Serializable.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfo dataInfo = (DataInfo) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(context, ScreenDetailActivity.class);
                intent.putExtra("type", 9);
                intent.putExtra("dataInfo", dataInfo);
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter is raised before fillParams so the request carries the new page; if
                // that page fails, the observer steps it back.
                page++;
                fillParams();
                historyModel.loadHistory(params);
            }
        }, binding.recyclerView);
        // Shown while the list is empty; MATCH_PARENT makes it fill the recycler's area.
        View emptyView = View.inflate(context, R.layout.empty_content, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        binding.recyclerView.setAdapter(adapter);
    }

    // 加载数据
    private void loadData() {
        // Obtained once and scoped to this fragment, so later calls reuse the same model.
        if (historyModel == null) {
            historyModel = new ViewModelProvider(this).get(BrowsingHistoryModel.class);
        }
        fillParams();
        historyModel.getHistory(params).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    List<DataInfo> response = listResponseObject.getData();
                    if (response != null && !response.isEmpty()) {
                        // Page 1 replaces any existing rows so a reload does not duplicate them;
                        // later pages append.
                        if (page == 1 && !dataList.isEmpty()) {
                            dataList.clear();
                        }
                        dataList.addAll(response);
                        adapter.notifyDataSetChanged();
                    }
                    // A null or empty response with code 0 also lands in loadMoreEnd, which stops
                    // further paging.
                    if (response != null && response.size() == pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A failed later page steps the counter back and marks the load-more as failed.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                    // The toast shows for every non-zero code, including a failed first page,
                    // where the counter is left unchanged.
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public BrowsingWallpaperFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BrowsingWallpaperFragment.
     */
    public static BrowsingWallpaperFragment newInstance(String param1, String param2) {
        BrowsingWallpaperFragment fragment = new BrowsingWallpaperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the signed request for the current page; user fields are sent only when someone is
     * logged in.
     */
    private void fillParams() {
        params.clear();
        // Timestamp in whole seconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 93);
        params.put("page", page);
        params.put("pageSize", pageSize);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed over everything put so far, so any new parameter must be added
        // above this line.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentBrowsingWallpaperBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before initAdapter, which uses it for the layout manager, adapter and empty
        // view.
        context = getContext();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        // The adapter must exist before loadData because the observer calls adapter methods.
        initAdapter();
        loadData();
    }
}
