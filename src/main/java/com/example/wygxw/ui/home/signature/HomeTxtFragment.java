/*
 * Builds a page whose tabs come from a signed label request. On the first resume it gets both view
 * models, and loadLabels sends the request. When the reply's code is zero, one label list feeds a
 * ViewPager2 adapter, a TabLayoutMediator and a grid popup, so tab, page and popup positions line
 * up. The tab at position 1 shows an arrow while selected, and tapping it again opens a second
 * popup whose week/month/year choice goes to the activity-scoped HomeViewModel. The classify icon
 * opens the label popup once it exists, and setupViews also enlarges the pager's touch slop
 * through reflection.
 */
package com.example.wygxw.ui.home.signature;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomeTxtBinding;
import com.example.wygxw.ui.adapter.CycleSelectedAdapter;
import com.example.wygxw.ui.adapter.HomeLabelAdapter;
import com.example.wygxw.ui.adapter.TxtFragmentStateAdapter;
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

/**
* 首页-标签分类
*/
public class HomeTxtFragment extends BaseFragment1 implements View.OnClickListener{
    /**
     * Set in the first onResume; every popup, tab view and Toast built later uses it, so
     * setupViews must not run before it is assigned.
     */
    Context context;
    FragmentHomeTxtBinding binding;
    /**
     * Scoped to the host activity, so the cycle picked in the popup is shared beyond this
     * fragment; viewModel below is scoped to this fragment alone.
     */
    HomeViewModel activityViewModel;
    HomeTxtViewModel viewModel;
    /**
     * Built only after labels load with a zero code, so it stays null until then and onClick
     * ignores taps on the icon.
     */
    ClassifyPopup labelPopup;
    /**
     * Created lazily, on the first reselect of tab 1.
     */
    ClassifyPopup cyclePopup;
    /**
     * Makes onResume run its setup once rather than on every return to the page.
     */
    boolean firstResume = true;
    /**
     * Reused for each request; loadLabels clears it first so only its own four keys go into the
     * signature.
     */
    Map<String, Object> params = new HashMap<>();

    /**
     * Sends the signed label request and builds tabs, pages and popup from the reply; each call
     * adds a new observer and tab listener, and setupViews calls it once through the firstResume
     * guard.
     */
    private void loadLabels() {
        params.clear();
        // Unix time in whole seconds; integer division drops the remainder, e.g. 1999 ms gives 1.
        params.put("ts", System.currentTimeMillis() / 1000L);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 3);
        // getSign reads the map before this put runs, so the signature covers ts, appId,
        // appVersion and classId but not the sign entry itself.
        params.put("sign", SignUtils.getInstance().getSign(params));
        viewModel.loadLabels(params).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<Label>>>() {
            @Override
            public void onChanged(ResponseObject<List<Label>> result) {
                // On a non-zero code nothing is built, so the tabs stay empty and labelPopup stays
                // null.
                if(result.getCode() == 0) {
                    setupLabelPopup(result.getData());
                    // One list backs pages, tabs and popup, so index n means the same label
                    // everywhere; the view model puts three fixed labels in front, so server
                    // labels start at index 3.
                    binding.viewPager.setAdapter(new TxtFragmentStateAdapter(HomeTxtFragment.this, result.getData(), 3));
                    new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            // Each tab gets a plain TextView as its custom view, which the
                            // selection listener below casts back and recolours.
                            TextView textView = new TextView(context);
                            textView.setTextSize(13);
                            tab.setCustomView(textView);
                            textView.setText(result.getData().get(position).getName());
                            // Position 0 starts as the selected tab, so it takes the selected
                            // colour (black_33) before any selection event fires.
                            if(position == 0){
                                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                            }else{
                                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_99, null));
                            }
                        }
                    }).attach();
                    // the second tab carries the week/month/year cycle choice
                    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            // The first tap on tab 1 only selects it and shows the arrow; the
                            // popup opens on a tap while it is already selected.
                            if (tab.getPosition() == 1){
                                if (cyclePopup == null) {
                                    setupCyclePopup();
                                }
                                cyclePopup.showAsDropDown(binding.tabLayout, 0, 0, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            TextView textView = (TextView) tab.getCustomView();
                            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
                            if (tab.getPosition() == 1){
                                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.home_arrow_icon, null);
                                // setCompoundDrawables draws with the bounds exactly as set, so
                                // without this the arrow would have zero size.
                                drawable.setBounds(0,0,drawable.getMinimumWidth() , drawable.getMinimumHeight());
                                textView.setCompoundDrawables(null,null,drawable,null);
                                textView.setCompoundDrawablePadding(5);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            TextView textView = (TextView) tab.getCustomView();
                            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_99, null));
                            if (tab.getPosition() == 1){
                                // Removes the arrow so it shows only while tab 1 is selected.
                                textView.setCompoundDrawables(null,null,null,null);
                            }
                        }
                    });
                }else{
                    Toast.makeText(context,"标签初始化失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a grid popup of every label, four per row; tapping item n turns the pager to page n,
     * which works because popup and pager share one list.
     */
    private void setupLabelPopup(List<Label> datas){
        labelPopup = new ClassifyPopup(requireActivity().getWindow(), context,
                new ClassifyPopup.PopupBuilder(requireActivity().getWindow(), context)
                .setLayout(R.layout.home_classify_popup_windows_layout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.MyBottomNavigationView));
        BaseQuickAdapter<Label, BaseViewHolder> labelPopupAdapter = new HomeLabelAdapter(datas);
        labelPopupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                binding.viewPager.setCurrentItem(position);
                labelPopup.dismiss();
            }
        });
        RecyclerView recycler_view = (RecyclerView) labelPopup.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(context,4));
        recycler_view.setAdapter(labelPopupAdapter);
    }

    /**
     * Builds a three-choice popup with time values 7, 30 and 365, the 30 entry selected at start;
     * the list is held by the listener, so the selection persists between showings of the same
     * popup.
     */
    private void setupCyclePopup(){
        cyclePopup = new ClassifyPopup(requireActivity().getWindow(), context,
                new ClassifyPopup.PopupBuilder(requireActivity().getWindow(), context)
                .setLayout(R.layout.home_classify_popup_windows_layout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));
        ArrayList<CycleInfo> cycles = new ArrayList<>();
        CycleInfo week = new CycleInfo();
        week.setSelected(false);
        week.setTime("7");
        week.setName("周榜");
        CycleInfo month = new CycleInfo();
        month.setSelected(true);
        month.setTime("30");
        month.setName("月榜");
        CycleInfo year = new CycleInfo();
        year.setSelected(false);
        year.setTime("365");
        year.setName("年榜");
        cycles.add(week);
        cycles.add(month);
        cycles.add(year);

        BaseQuickAdapter<CycleInfo, BaseViewHolder> cyclePopupAdapter = new CycleSelectedAdapter(cycles);
        cyclePopupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Clears every entry and then marks only the tapped one, so exactly one stays
                // selected; e.g. tapping index 2 leaves the 7 and 30 entries false and 365 true.
                for (int i = 0; i < cycles.size(); i++) {
                    cycles.get(i).setSelected(false);
                }
                cycles.get(position).setSelected(true);
                cyclePopupAdapter.notifyDataSetChanged();
                // Passes the picked CycleInfo to the activity-scoped view model, the only way the
                // choice leaves this fragment.
                activityViewModel.setCycleInfo(cycles.get(position));
                if (cyclePopup == null) {
                    setupCyclePopup();
                }
                cyclePopup.dismiss();
            }
        });
        RecyclerView recycler_view = (RecyclerView) cyclePopup.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(context,3));
        recycler_view.setAdapter(cyclePopupAdapter);
    }

    /**
     * Must run after context and viewModel are set in onResume, since loadLabels uses both.
     */
    private void setupViews() {
        binding.classifyIcon.setOnClickListener(this);
        loadLabels();
        // make the pager's inner RecyclerView less eager to start a horizontal swipe
        try {
            // mRecyclerView and mTouchSlop are private library fields; if any lookup, access or
            // cast throws, the catch leaves the default slop in place.
            Field f = ViewPager2.class.getDeclaredField("mRecyclerView");
            f.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) f.get(binding.viewPager);
            Field touchSlop = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlop.setAccessible(true);
            int slop = (int) touchSlop.get(recyclerView);
            // A drag must now travel four times as far before it is taken as a swipe, e.g. a slop
            // of 8 px becomes 32 px.
            touchSlop.set(recyclerView, slop * 4);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View view) {
        // The fragment listens only on classifyIcon, registered in setupViews.
        if (view == binding.classifyIcon){
            if (labelPopup != null){
                labelPopup.showAsDropDown(binding.classifyIcon, 0, 0, Gravity.BOTTOM);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeTxtBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup is tied to the first resume rather than onCreateView; the flag keeps later resumes
        // from sending another label request.
        if (firstResume) {
            firstResume = false;
            context = getContext();
            // ViewModelProvider(this) keys HomeTxtViewModel to this fragment, while
            // requireActivity() keys HomeViewModel to the host activity.
            viewModel = new ViewModelProvider(this).get(HomeTxtViewModel.class);
            activityViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            setupViews();
        }
    }
}
