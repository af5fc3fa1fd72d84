/*
 * Builds the home screen: a five-page ViewPager2 linked to a tab strip, plus search, simple-mode
 * and VIP buttons. After the view exists, onViewCreated gets the view model and calls setupTabs.
 * setupTabs attaches the tabs and widens the pager's swipe threshold by reflection. Tab listeners
 * restyle the selected and unselected labels, and the page callback records currentPosition, which
 * the search button passes on.
 */
package com.example.wygxw.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.databinding.HomeFragmentBinding;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.HomeFragmentStateAdapter;
import com.example.wygxw.ui.home.search.SearchActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.utils.StatusBarUtils;
import com.example.wygxw.viewmodel.HomeViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment1 implements View.OnClickListener {
    private HomeViewModel viewModel;
    private HomeFragmentBinding binding;
    private Context activity;
    /**
     * One title per pager position. onConfigureTab reads this list by position, so it needs an
     * entry for every page.
     */
    private final List<String> tabTitles = Arrays.asList("头像", "壁纸", "美图", "文案", "网名");
    /**
     * Starts at 0, matching the first page, and is updated on every page change.
     */
    int currentPosition;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        binding = HomeFragmentBinding.inflate(inflater);
        activity = getActivity();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        setupTabs();
    }

    private void setupTabs() {
        ViewGroup.LayoutParams layoutParams = binding.statusBar.getLayoutParams();
        // The spacer view is sized to the real status bar height, so the tab header sits below it.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(activity);
        // The button's selected state starts out equal to the app-wide simple-mode flag.
        binding.simpleMode.setSelected(MyApplication.getInstance().simpleMode);
        binding.simpleMode.setOnClickListener(this);
        binding.vip.setOnClickListener(this);
        binding.search.setOnClickListener(this);

        // With five pages, a limit of 4 keeps all other pages created from any position.
        binding.viewPager.setOffscreenPageLimit(4);
        binding.viewPager.setAdapter(new HomeFragmentStateAdapter(this));
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                LayoutInflater inflater = getLayoutInflater();
                View tabView = inflater.inflate(R.layout.tab_item_layout, null);
                TextView tab_tv = tabView.findViewById(R.id.tab_tv);
                tab_tv.setText(tabTitles.get(position));
                // The pager starts on page 0, so only the first tab is drawn as selected at setup.
                if (position == 0) {
                    styleTab(true, tab_tv);
                } else {
                    styleTab(false, tab_tv);
                }
                // The TextView itself, not its inflated parent, becomes the custom view. That is
                // why the tab listeners can cast getCustomView() straight to TextView.
                tab.setCustomView(tab_tv);
            }
        }).attach();
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tab_tv = (TextView) tab.getCustomView();
                styleTab(true, tab_tv);
                // The simple-mode button is shown only while the tab at index 3 is selected.
                if (tab.getPosition() == 3) {
                    binding.simpleMode.setVisibility(View.VISIBLE);
                } else {
                    binding.simpleMode.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tab_tv = (TextView) tab.getCustomView();
                styleTab(false, tab_tv);
            }
        });
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
            }
        });
        // 通过反射调大 ViewPager2 内部 RecyclerView 的滑动阈值
        try {
            // The two fields are private internals looked up by name. If either lookup or set
            // fails, the exception is swallowed and the default slop stays in place. The value 120
            // is in raw pixels, so a drag must pass 120 px before the pager starts scrolling.
            Field mRecyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            mRecyclerViewField.setAccessible(true);
            RecyclerView mRecyclerView = (RecyclerView) mRecyclerViewField.get(binding.viewPager);
            Field mTouchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            mTouchSlopField.setAccessible(true);
            mTouchSlopField.set(mRecyclerView, 120);
        } catch (Exception ignored) {
        }
    }

    private void styleTab(boolean selected, TextView tab_tv) {
        if (selected) {
            tab_tv.setTextSize(17);
            tab_tv.setTypeface(Typeface.DEFAULT_BOLD);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tab_selected_line, null);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its intrinsic size first. Otherwise the underline would have empty bounds and could
            // not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tab_tv.setCompoundDrawables(null, null, null, drawable);
        } else {
            tab_tv.setTextSize(16);
            tab_tv.setTypeface(Typeface.DEFAULT);
            tab_tv.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.search) { // 搜索
            startActivity(SearchActivity.createIntent(activity, currentPosition));
        } else if (v == binding.simpleMode) { // 精简模式
            // Both lines read the selected state before it changes, so the flag and the button
            // stay in step. Example: selected true sets the flag to false, then the button to
            // unselected.
            MyApplication.getInstance().setSimpleMode(!binding.simpleMode.isSelected());
            binding.simpleMode.setSelected(!binding.simpleMode.isSelected());
        } else if (v == binding.vip) { // 会员中心
            // A non-null userInfo counts as logged in. Without it, the login screen opens instead
            // of the VIP page.
            if (MyApplication.getInstance().userInfo != null) { // 跳到会员中心
                startActivity(VipActivity.newIntent(activity, "11"));
            } else {
                startActivity(new Intent(activity, UmAkeyLoginActivity.class));
            }
        }
    }
}
