/*
 * Shows a feedback screen with a title, a back button that closes it, and a two-tab pager whose
 * pages and tab views come from FeedbackFragmentAdapter. initData reads views that initLayout
 * binds, so it depends on initLayout having run first.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragmentActivity;
import com.example.wygxw.ui.adapter.FeedbackFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseFragmentActivity {
    private Context activity;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Builds the pager from a fixed list of two titles, which the adapter uses for both the pages
     * and their tab views.
     */
    private void initViewPager() {
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("产品问题");
        tabTitles.add("侵权投诉");

        FeedbackFragmentAdapter fragmentAdapter = new FeedbackFragmentAdapter(getSupportFragmentManager(), tabTitles);
        // A limit of one keeps the neighbouring page alive, so with two tabs neither page is
        // destroyed when switching.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(fragmentAdapter);

        // setupWithViewPager creates the tabs from the adapter, so custom tab views can only be
        // set after it; the loop then replaces each default tab view with the adapter's own.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(fragmentAdapter.getTabView(i));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.feedback_activity);
        activity = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.feedback));
        initViewPager();
    }

    @OnClick({R.id.back_img})
    void onClick(View view) {
        if(view.getId() == R.id.back_img) {
            finish();
        }
    }
}
