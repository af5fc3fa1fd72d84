/*
 * Shows the follow screen: a title bar with no back button above a ViewPager2 whose pages come
 * from FollowFragmentAdapter, with a TabLayout naming each page. onCreateView inflates the view
 * and onViewCreated sizes the status bar spacer. The title, pager and tabs are wired only on the
 * first onResume.
 */
package com.example.wygxw.ui.follow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.databinding.FollowFragmentBinding;
import com.example.wygxw.ui.adapter.FollowFragmentAdapter;
import com.example.wygxw.utils.StatusBarUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


/**
 * 关注
 */
public class FollowFragment extends BaseFragment1 {
    private Context activity;
    FollowFragmentBinding binding;


    /**
     * Tab labels by page position. The mediator indexes this array, so the adapter must report at
     * most five pages.
     */
    String[] tabTitles = {"头像", "壁纸", "美图", "文案", "网名"};
    /**
     * Guards initView so the pager adapter and tab mediator are set up once, on the first resume.
     */
    boolean firstResume = true;

    private void initView() {
        binding.titleBar.backImg.setVisibility(View.GONE);
        binding.titleBar.title.setText(getString(R.string.follow_tab_txt));

        binding.viewPager.setAdapter(new FollowFragmentAdapter(this));
        // Keeps one page on each side of the current one alive.
        binding.viewPager.setOffscreenPageLimit(1);
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // position comes from the pager adapter and must be below
                        // tabTitles.length.
                        tab.setText(tabTitles[position]);
                    }
                }).attach();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container,
                             @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        binding = FollowFragmentBinding.inflate(inflater);//获取绑定实例;
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            initView();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // Sets the spacer view to the status bar height so the title bar sits below the status
        // bar.
        binding.statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(activity);

    }
}
