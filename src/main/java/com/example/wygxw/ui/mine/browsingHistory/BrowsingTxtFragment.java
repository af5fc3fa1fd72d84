/*
 * Shows one category of browsing history as a paged vertical list of five items per page and opens
 * a text detail screen on tap. After the view is created, setupRecycler builds the list and
 * loadData signs and requests page 1, observing with the fragment as lifecycle owner. Load-more
 * raises page and requests the next page. The single observer tells pages apart only by page: it
 * replaces dataList and calls setNewData for a non-empty page 1, and appends and refreshes for
 * later pages.
 */
package com.example.wygxw.ui.mine.browsingHistory;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentBrowsingTxtBinding;
import com.example.wygxw.ui.adapter.TxtTypeListAdapter;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.BrowsingHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowsingTxtFragment extends Fragment {

    private TxtTypeListAdapter adapter;
    private BrowsingHistoryModel viewModel;
    /**
     * Reused map; each request clears and refills it through buildRequestParams.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private Context context;
    /**
     * Items per request; exactly five back keeps load-more enabled.
     */
    private final int pageSize = 5;
    /**
     * One-based page counter shared by the load-more listener and the observer.
     */
    private int page = 1;
    /**
     * Items gathered across pages; cleared only when a non-empty first page arrives.
     */
    private List<DataInfo> dataList = new ArrayList<>();
    private FragmentBrowsingTxtBinding binding;

    private void setupRecycler() {
        // 列表
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts without data; the list first reaches the adapter through setNewData on a
        // non-empty page 1.
        adapter = new TxtTypeListAdapter(context, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item and its position are passed to the detail screen.
                DataInfo info = (DataInfo) adapter.getItem(position);
                startActivity(TxtDetailActivity.newIntent(context, info, position));
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the rebuild so that the request carries the next page number.
                page++;
                buildRequestParams();
                viewModel.loadHistory(requestParams);
            }

        }, binding.recyclerView);
        // Stretched to MATCH_PARENT so the empty layout fills the list area.
        View emptyView = View.inflate(context, R.layout.empty_content, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        if (null == viewModel) {
            // Created once and reused by the first load and every load-more.
            viewModel = new ViewModelProvider(this).get(BrowsingHistoryModel.class);
        }
        buildRequestParams();
        viewModel.getHistory(requestParams).observe(this, new Observer<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onChanged(ResponseObject<List<DataInfo>> resp) {
                if (0 == resp.getCode()) {
                    List<DataInfo> list = resp.getData();
                    if (page == 1) {
                        // A null or empty first page leaves dataList and the adapter unchanged.
                        if (null != list && !list.isEmpty()) {
                            if (!dataList.isEmpty()) {
                                dataList.clear();
                            }
                            dataList.addAll(list);
                            adapter.setNewData(dataList);
                        }
                    } else {
                        // A null later page adds nothing, but the adapter is still refreshed.
                        if (null != list) {
                            dataList.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Example with pageSize 5: 5 items keeps load-more on; 2 items, 0 items or
                    // null ends it.
                    if (null != list && list.size() == pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Any nonzero code shows a toast. A failed later page steps the counter back and
                    // marks the load-more as failed so it can be requested again.
                    if (page > 1) {
                        page--;
                        adapter.loadMoreFail();
                    }
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";
    private String param1Value;
    private String param2Value;

    /**
     * Factory that stores both strings in the arguments bundle for onViewCreated to read.
     */
    public static BrowsingTxtFragment newInstance(String param1, String param2) {
        BrowsingTxtFragment fragment = new BrowsingTxtFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1_KEY, param1);
        args.putString(PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the request from scratch. clear() removes the old sign and user fields. ts is whole
     * seconds, e.g. 5,999 ms gives 5. The user fields are added only when userInfo is set. The
     * sign covers all other entries and is put in last, so it does not sign itself.
     */
    private void buildRequestParams() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis()/1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", 1);
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        if (null != MyApplication.getInstance().userInfo) {
            requestParams.put("rnd", MyApplication.getInstance().userInfo.getToken());
            requestParams.put("userName", MyApplication.getInstance().userInfo.getUserName());
            requestParams.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String sign = SignUtils.getInstance().getSign(requestParams);
        requestParams.put("sign", sign);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the root becomes the fragment's view.
        binding = FragmentBrowsingTxtBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed before setupRecycler, which builds the layout manager, adapter and empty view
        // with it.
        context = getContext();
        if (getArguments()!=null) {
            param1Value = getArguments().getString(PARAM1_KEY);
            param2Value = getArguments().getString(PARAM2_KEY);
        }
        // setupRecycler must run first because the observer drives the adapter; load-more relies
        // on the view model that loadData creates.
        setupRecycler();
        loadData();
    }
}
