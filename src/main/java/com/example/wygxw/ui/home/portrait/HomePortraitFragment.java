/*
 * Builds the portrait home tab from four parts: a banner carousel, a classification picker, label
 * tabs backed by a ViewPager2, and a week/month/year ranking picker. Setup runs on the first
 * resume. An observer on the selected classification in HomePortraitViewModel reloads the labels,
 * rebuilds the pager and tabs, and updates the caption. Picking a classification in its popup only
 * sets that selection, so every label reload goes through the observer. The ranking choice is
 * published to an activity-scoped HomeViewModel. Banners are fetched once, and a fixed local
 * banner is appended after them.
 */
package com.example.wygxw.ui.home.portrait;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Banner;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomePortraitBinding;
import com.example.wygxw.event.HomeScrollTopEvent;
import com.example.wygxw.ui.adapter.CycleSelectedAdapter;
import com.example.wygxw.ui.adapter.HomeClassifyListAdapter;
import com.example.wygxw.ui.adapter.HomeLabelAdapter;
import com.example.wygxw.ui.adapter.PortraitFragmentStateAdapter;
import com.example.wygxw.ui.common.WebViewActivity;
import com.example.wygxw.ui.home.MatchingPortraitActivity;
import com.example.wygxw.ui.widget.BannerImageLoader;
import com.example.wygxw.ui.widget.ClassifyPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.HomeViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePortraitFragment extends BaseFragment1 implements View.OnClickListener {
    FragmentHomePortraitBinding binding;

    Context context;

    /**
     * Popup listing the classifications, created on the first click of the classification caption.
     */
    ClassifyPopup classifyPopup;

    /**
     * Popup listing the current labels. It is rebuilt on each successful label load and stays null
     * until the first one.
     */
    ClassifyPopup labelPopup;

    /**
     * 周、月、年榜单
     */
    ClassifyPopup cyclePopup;

    /**
     * Fragment-scoped view model that supplies the classification list and the
     * selected-classification LiveData.
     */
    HomePortraitViewModel portraitViewModel;

    /**
     * Last classification emitted by the view model; it is null until the first emission.
     */
    Classify selectedClassify;

    /**
     * Shared by loadLabels and loadBanners; each one clears it before filling it.
     */
    Map<String, Object> requestParams = new HashMap<>();

    /**
     * Taken from the activity, so the ranking cycle set here is held at activity scope.
     */
    HomeViewModel homeViewModel;

    /**
     * Banners in display order; a click position in the carousel indexes into this list.
     */
    List<Banner> banners = new ArrayList<>();

    /**
     * Makes onResume run the view-model, listener and banner setup only once.
     */
    boolean firstLoad = true;

    /**
     * 初始化Banner
     */
    private void initBanner() {
        // A local banner of type 1 is appended after any fetched ones; clicking it opens the
        // portrait matching screen.
        Banner banner = new Banner();
        banner.setImg("");
        banner.setType(1);
        banners.add(banner);
        //准备数据
        List<String> images = new ArrayList<>();
        // Image URLs are collected in the same order as banners, so a click position maps back to
        // its Banner.
        for (Banner ban : banners) {
            images.add(ban.getImg());
        }
        binding.banner.setAdapter(new BannerImageLoader());
        binding.banner.setDatas(images);
        binding.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                onBannerClicked(banners.get(position));
            }
        });
        //开始启动
        binding.banner.start();
        binding.banner.isAutoLoop(true);
    }

    private void initClassifyPopup() {
        classifyPopup = new ClassifyPopup(requireActivity().getWindow(), context,
                new ClassifyPopup.PopupBuilder(requireActivity().getWindow(), context)
                        .setLayout(R.layout.home_classify_popup_windows_layout)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));
        // Four columns of the classifications held by the view model.
        BaseQuickAdapter<Classify, BaseViewHolder> classifyAdapter = new HomeClassifyListAdapter(portraitViewModel.getClassifies());
        classifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Classify classify = (Classify) adapter.getItem(position);
                // This only sets the selection; the observer in bindListeners then reloads the
                // labels and the caption.
                portraitViewModel.setSelectedClassify(classify);
                classifyPopup.dismiss();
            }
        });
        RecyclerView ryView = (RecyclerView) classifyPopup.findViewById(R.id.recycler_view);
        ryView.setLayoutManager(new GridLayoutManager(context, 4));
        ryView.setAdapter(classifyAdapter);
    }

    private void loadLabels(Classify classify) {
        // Cleared so that no timestamp or sign from the banner request is carried over.
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("classId", classify.getId());
        // The sign is computed last, over the entries above.
        requestParams.put("sign",
                SignUtils.getInstance().getSign(requestParams));
        // Observed with the view lifecycle, so the observer is dropped when the view is destroyed.
        portraitViewModel.getLabels(requestParams).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<Label>>>() {
            @Override
            public void onChanged(ResponseObject<List<Label>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    initLabelPopup(listResponseObject.getData());
                    // The pager gets the same label list as the label popup, so a label's popup
                    // position is also its page index.
                    binding.viewPager.setAdapter(new PortraitFragmentStateAdapter(HomePortraitFragment.this, listResponseObject.getData(), classify.getId()));
                    // One tab per label, each with its own TextView. The first tab starts in the
                    // selected colour black_33 and the others in black_99.
                    new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                            new TabLayoutMediator.TabConfigurationStrategy() {
                                @Override
                                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                                    TextView textView = new TextView(context);
                                    textView.setTextSize(13);
                                    tab.setCustomView(textView);
                                    textView.setText(listResponseObject.getData().get(position).getName());
                                    if (position == 0) {
                                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                                    } else {
                                        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_99, null));
                                    }
                                }
                            }

                    ).attach();
                    //TabLayout的Tab被选中监听
                    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            // Reselecting tab 1 opens the ranking popup below the tabs, creating
                            // it on first use; reselecting other tabs does nothing.
                            if (tab.getPosition() == 1) {
                                //创建PopupWindow的视图
                                if (cyclePopup == null) {
                                    initCyclePopup();
                                }
                                cyclePopup.showAsDropDown(binding.tabLayout, 0, 0, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // The cast relies on every tab holding the TextView set by the
                            // mediator.
                            TextView tv = (TextView) tab.getCustomView();
                            tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                            // Tab 1 shows a right-hand arrow while it is selected, and
                            // onTabUnselected removes it.
                            if (tab.getPosition() == 1) {
                                //定义一个drawable
                                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.home_arrow_icon, null);
                                //设置drawable的宽高
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                //图片在文字右侧
                                tv.setCompoundDrawables(null, null, drawable, null);
                                tv.setCompoundDrawablePadding(5);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            TextView tv = (TextView) tab.getCustomView();
                            tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_99, null));
                            if (tab.getPosition() == 1) {
                                tv.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    });
                } else {
                    // On failure the previous tabs and pager are left as they were.
                    Toast.makeText(context, "标签初始化失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initLabelPopup(List<Label> labels) {
        labelPopup = new ClassifyPopup(requireActivity().getWindow(), context,
                new ClassifyPopup.PopupBuilder(requireActivity().getWindow(), context)
                        .setLayout(R.layout.home_classify_popup_windows_layout)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setAnimationStyle(R.style.MyBottomNavigationView));
        BaseQuickAdapter<Label, BaseViewHolder> labelAdapter = new HomeLabelAdapter(labels);
        labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Jumps to the page at the same index as the tapped label.
                binding.viewPager.setCurrentItem(position);
                labelPopup.dismiss();
            }
        });
        RecyclerView ryView = (RecyclerView) labelPopup.findViewById(R.id.recycler_view);
        ryView.setLayoutManager(new GridLayoutManager(context, 4));
        ryView.setAdapter(labelAdapter);
    }

    private void initCyclePopup() {
        cyclePopup = new ClassifyPopup(requireActivity().getWindow(), context,
                new ClassifyPopup.PopupBuilder(requireActivity().getWindow(), context)
                        .setLayout(R.layout.home_classify_popup_windows_layout)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));
        // Three fixed ranges, given in days as strings: 7, 30 and 365. Month starts selected.
        List<CycleInfo> cycleInfos = new ArrayList<>();
        CycleInfo weekInfo = new CycleInfo();
        weekInfo.setSelected(false);
        weekInfo.setTime("7");
        weekInfo.setName("周榜");
        CycleInfo monthInfo = new CycleInfo();
        monthInfo.setSelected(true);
        monthInfo.setTime("30");
        monthInfo.setName("月榜");
        CycleInfo yearInfo = new CycleInfo();
        yearInfo.setSelected(false);
        yearInfo.setTime("365");
        yearInfo.setName("年榜");
        cycleInfos.add(weekInfo);
        cycleInfos.add(monthInfo);
        cycleInfos.add(yearInfo);
        BaseQuickAdapter<CycleInfo, BaseViewHolder> cycleAdapter = new CycleSelectedAdapter(cycleInfos);
        cycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every flag is cleared before the chosen one is set, then the
                // whole list is redrawn.
                for (int j = 0; j < cycleInfos.size(); j++) {
                    cycleInfos.get(j).setSelected(false);
                }
                cycleInfos.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                // The chosen range is published through the activity-scoped HomeViewModel.
                homeViewModel.setCycleInfo(cycleInfos.get(position));
                if (cyclePopup == null) {
                    initCyclePopup();
                }
                cyclePopup.dismiss();
            }
        });
        RecyclerView ryView = (RecyclerView) cyclePopup.findViewById(R.id.recycler_view);
        ryView.setLayoutManager(new GridLayoutManager(context, 3));
        ryView.setAdapter(cycleAdapter);
    }

    private void bindListeners() {
        binding.classifyTv.setOnClickListener(this);
        binding.labelMenu.setOnClickListener(this);
        // Each emitted classification reloads the labels and pager and renames the caption.
        portraitViewModel.getSelectedClassify().observe(getViewLifecycleOwner(), new Observer<Classify>() {
            @Override
            public void onChanged(Classify classify) {
                selectedClassify = classify;
                loadLabels(classify);
                binding.classifyTv.setText(classify.getName());
            }
        });
        // 通过反射把 ViewPager2 内部 RecyclerView 的滑动阈值放大 4 倍
        try {
            // If either private field is missing or inaccessible, the exception is swallowed and
            // the default slop stays.
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(binding.viewPager);
            Field touchSlop = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlop.setAccessible(true);
            int mTouchSlop = (int) touchSlop.get(recyclerView);
            // For example, a slop of 8 px becomes 32 px, so a longer horizontal drag is needed
            // before the pager takes the gesture.
            touchSlop.set(recyclerView, mTouchSlop * 4);
        } catch (Exception e) {

        }
    }

    private void loadBanners() {
        requestParams.clear();
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        requestParams.put("appId", "7");
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("sign",
                SignUtils.getInstance().getSign(requestParams));
        portraitViewModel.getBanners(requestParams).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<Banner>>>() {
            @Override
            public void onChanged(ResponseObject<List<Banner>> listResponseObject) {
                // With code 0 and data, the fetched banners go first and initBanner then adds the
                // local one. With code 0 and null data the carousel is not set up. On any other
                // code only the local banner is shown.
                if (listResponseObject.getCode() == 0) {
                    if (listResponseObject.getData() != null) {
                        banners.addAll(listResponseObject.getData());
                        initBanner();
                    }
                } else {
                    initBanner();
                }
            }
        });
    }

    private void onBannerClicked(Banner item) {
        // Type 0 opens the banner's URL in the in-app web view, titled with the app name; any
        // other type opens the portrait matching screen.
        if (item.getType() == 0) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("showTitle", true);
            intent.putExtra("title", getString(R.string.app_name));
            startActivity(intent);
        } else {
            startActivity(new Intent(context, MatchingPortraitActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.classifyTv) {
            if (classifyPopup == null) {
                initClassifyPopup();
            }
            classifyPopup.showAsDropDown(binding.classifyTv, 0, 0, Gravity.BOTTOM);
            // Rebuilt on each click of the classification caption, so its popup returns to the
            // month default.
            initCyclePopup();
        } else if (v == binding.labelMenu) {
            // For classification id 24 the label menu opens the classification picker instead. For
            // other classifications it opens the label popup, but only once labels have loaded.
            if (selectedClassify.getId() != 24) {
                if (labelPopup != null) {
                    labelPopup.showAsDropDown(binding.labelMenu, 0, 0, Gravity.BOTTOM);
                }
            } else {
                if (classifyPopup == null) {
                    initClassifyPopup();
                }
                classifyPopup.showAsDropDown(binding.classifyTv, 0, 0, Gravity.BOTTOM);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the view; all setup waits for the first onResume.
        binding = FragmentHomePortraitBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on each pause to match the register in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if (firstLoad) {
            firstLoad = false;
            context = getContext();
            portraitViewModel = new ViewModelProvider(this).get(HomePortraitViewModel.class);
            // Taken from the activity, shared with the ranking popup's publisher above.
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            bindListeners();
            loadBanners();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void visibilityBanner(HomeScrollTopEvent onGoToTop) {
        // Expands the app bar so the banner is shown again on a HomeScrollTopEvent.
        binding.appBarLayout.setExpanded(true);
    }
}
