/*
 * Builds the wallpaper home page: a tab strip bound to a ViewPager2 whose pages come from a label
 * list fetched through HomeWallpaperViewModel, plus two popups. One popup lists the same labels to
 * jump to a page and the other picks a ranking cycle. Setup runs once, on the first onResume,
 * where initViews wires the classify button, starts the signed label request and builds the cycle
 * popup. When labels arrive, the observer builds the label popup, pager adapter and tabs from one
 * list, so list index, tab position and page index match.
 */
package com.example.wygxw.ui.home.wallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomeWallpaperBinding;
import com.example.wygxw.ui.adapter.CycleSelectedAdapter;
import com.example.wygxw.ui.adapter.HomeLabelAdapter;
import com.example.wygxw.ui.adapter.WallpaperFragmentStateAdapter;
import com.example.wygxw.ui.widget.ClassifyPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.HomeViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeWallpaperFragment extends BaseFragment1 implements View.OnClickListener {
    FragmentHomeWallpaperBinding binding;
    Context context;
    HomeWallpaperViewModel viewModel; //和壁纸相关的viewmodel
    HomeViewModel homeViewModel; //可用于传输与榜单周期选择有关的数据
    ClassifyPopup popupWindow;
    ClassifyPopup cyclePopupWindow;
    boolean firstResume = true;
    /**
     * Reused for each label request; loadLabels clears it first so no entry from an earlier call
     * reaches the new signature.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeWallpaperBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps view models, popups and the label request from being created again each time the
        // fragment returns to the foreground.
        if (firstResume) {
            firstResume = false;
            // Context is null until this first onResume; tab views, popups and toasts all use it
            // later.
            context = getContext();
            viewModel = new ViewModelProvider(this).get(HomeWallpaperViewModel.class);
            // Taken from the activity rather than this fragment, so fragments of that activity
            // that ask the same way share this instance and the cycle chosen here.
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            initViews(); //初始化布局
        }
    }

    // 向后台请求标签数据
    private void loadLabels() {
        params.clear();
        // Seconds, not milliseconds: integer division drops the remainder, e.g. 5,999 ms gives 5.
        params.put("ts", System.currentTimeMillis() / 1000); //时间戳，参与签名
        params.put("appId", "7"); //固定
        params.put("appVersion", MyApplication.versionName); //程序版本号
        params.put("classId", 93); //固定
        // The signature is taken from the map after the four entries above are in it, so any
        // parameter added later must go before this line.
        params.put("sign", SignUtils.getInstance().getSign(params)); //签名
        //观察请求后的数据变化情况
        viewModel.fetchLabels(params).observe(HomeWallpaperFragment.this, response -> {
            // Code 0 means success; any other code only shows a toast and leaves pager, tabs and
            // label popup unset. The fragment is the lifecycle owner, so this runs only while it
            // is at least started.
            if (response.getCode() == 0) {
                //弹窗
                setupLabelPopup(response.getData());
                // 设置ViewPager2的适配器
                binding.viewPager.setAdapter(new WallpaperFragmentStateAdapter(this, response.getData(), 93));

                // 绑定tabLayout与viewPager2，将拿到的标签设置到对应的tab上面
                new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> {
                    // Each tab gets a TextView custom view so the selection listener can cast it
                    // back and change its colour and arrow. Position 0 starts dark because it is
                    // the tab selected when the pager opens.
                    TextView view = new TextView(context);
                    view.setTextSize(13);
                    tab.setCustomView(view);
                    view.setText(response.getData().get(position).getName());
                    if (position == 0) {
                        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                    } else {
                        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_99, null));
                    }
                }).attach();

                // Position 1 is the second of the three fixed labels the view model puts at the
                // front of the list, so the cycle popup and arrow stay on that label whatever the
                // server returns.
                binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // 再次点击第二个标签时弹出榜单周期选择窗口
                        if (tab.getPosition() == 1) {
                            if (cyclePopupWindow == null) {
                                setupCyclePopup();
                            }
                            // Showing happens on reselect: the first tap on this tab only switches
                            // pages, a second tap opens the cycle choice.
                            cyclePopupWindow.showAsDropDown(binding.tabLayout, 0, 0, Gravity.BOTTOM);
                        }
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        TextView tabTitle = (TextView) tab.getCustomView();
                        tabTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                        if (tab.getPosition() == 1) {
                            // setCompoundDrawables draws nothing without bounds, so they are set
                            // from the drawable's minimum size first.
                            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.home_arrow_icon, null);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tabTitle.setCompoundDrawables(null, null, drawable, null);
                            tabTitle.setCompoundDrawablePadding(5);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        TextView tabTitle = (TextView) tab.getCustomView();
                        tabTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_99, null));
                        if (tab.getPosition() == 1) {
                            // 第二个标签取消选中时去掉其箭头图标
                            tabTitle.setCompoundDrawables(null, null, null, null);
                        }
                    }
                });
            } else {
                Toast.makeText(context, "标签初始化失败！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A click on grid item n moves the pager to page n, which holds because popup and pager
     * receive the same list.
     */
    private void setupLabelPopup(List<Label> data) {
        Window window = requireActivity().getWindow(); //获取当前活动的window
        popupWindow = new ClassifyPopup(
                window, context, new ClassifyPopup
                .PopupBuilder(window, context)
                .setLayout(R.layout.home_classify_popup_windows_layout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.MyBottomNavigationView));

        // 将后台请求拿到的标签数据设置给弹窗中的列表
        BaseQuickAdapter<Label, BaseViewHolder> adapter = new HomeLabelAdapter(data);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // 当点击标签部件时，将页面滑动到给定的位置，并同时关闭弹窗
            binding.viewPager.setCurrentItem(position);
            popupWindow.dismiss();
        });
        RecyclerView recyclerView = (RecyclerView) popupWindow.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        binding.ivClassify.setOnClickListener(this);
        loadLabels();
        setupCyclePopup();

        /*
            通过反射将ViewPager2内部RecyclerView的mTouchSlop放大四倍，
            降低滑动的灵敏度
         */
        try {
            // Reaches ViewPager2's private RecyclerView and multiplies its touch slop, the
            // distance a finger must move before a drag counts; e.g. 8 px becomes 32 px. If the
            // private field names are absent, the lookup throws and the catch keeps the default.
            Field declaredField = ViewPager2.class.getDeclaredField("mRecyclerView");
            declaredField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) declaredField.get(binding.viewPager);
            Field touchSlop = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlop.setAccessible(true);
            int slop = (int) touchSlop.get(recyclerView);
            touchSlop.set(recyclerView, slop * 4);
        } catch (Exception e) {
            // 反射失败时保持默认的灵敏度
        }
    }

    // 初始化榜单周期选择弹窗
    private void setupCyclePopup() {
        // Built from initViews before labels arrive, with three fixed entries of times 7, 30 and
        // 365; the 30 entry starts selected.
        Window window = requireActivity().getWindow();
        cyclePopupWindow = new ClassifyPopup(
                window, context,
                new ClassifyPopup.PopupBuilder(window, context)
                        .setLayout(R.layout.home_classify_popup_windows_layout)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));

        List<CycleInfo> cycleList = new ArrayList<>();
        CycleInfo cycle1 = new CycleInfo();
        cycle1.setSelected(false);
        cycle1.setTime("7");
        cycle1.setName("周榜");
        CycleInfo cycle2 = new CycleInfo();
        cycle2.setSelected(true);
        cycle2.setTime("30");
        cycle2.setName("月榜");
        CycleInfo cycle3 = new CycleInfo();
        cycle3.setSelected(false);
        cycle3.setTime("365");
        cycle3.setName("年榜");
        cycleList.add(cycle1);
        cycleList.add(cycle2);
        cycleList.add(cycle3);
        BaseQuickAdapter<CycleInfo, BaseViewHolder> adapter = new CycleSelectedAdapter(cycleList);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // 点击事件：修改选中状态，并更新控件
            for (int i = 0; i < cycleList.size(); i++) {
                // Single choice: all entries are cleared before the clicked one is marked, and
                // notifyDataSetChanged redraws every cell so the old mark goes.
                cycleList.get(i).setSelected(false);
            }
            cycleList.get(position).setSelected(true);
            // The initial 30 selection is never sent to homeViewModel; only a click sends an
            // entry.
            adapter1.notifyDataSetChanged();

            // 将选中的周期信息传给homeViewModel
            homeViewModel.setCycleInfo(cycleList.get(position));

            // 关闭弹窗
            if (cyclePopupWindow == null) {
                setupCyclePopup();
            }
            cyclePopupWindow.dismiss();
        });

        RecyclerView recyclerView = (RecyclerView) cyclePopupWindow.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // popupWindow stays null until a successful label response, so taps on the icon before
        // then do nothing.
        if (v == binding.ivClassify && popupWindow != null) {
            popupWindow.showAsDropDown(binding.ivClassify, 0, 0, Gravity.BOTTOM);
        }
    }
}
