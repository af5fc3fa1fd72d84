/*
 * Feeds the feedback screen's tab pager. The page count and titles come from the caller's title
 * list, page 0 is the product-problem form and every later position is the complaint form.
 * getTabView builds a custom tab view that shows the same title. Fragments are created lazily and
 * kept in fields, so repeated getItem calls return the same instance.
 */
package com.example.wygxw.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.ui.mine.FeedbackComplaintFragment;
import com.example.wygxw.ui.mine.FeedbackProblemFragment;

import java.util.List;

/**
 * 意见反馈页面(fragment)适配器：产品问题、侵权投诉
 */
public class FeedbackFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference; its size is the page count, and the entry at index i titles page i.
     */
    private List<String> tabTitles;
    private Fragment problemFragment, complaintFragment;

    public FeedbackFragmentAdapter(FragmentManager fm, List<String> tabTitles) {
        super(fm);
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The null checks cache each fragment, so each is created only once per adapter.
        if (position == 0) {
            if (problemFragment == null) {
                problemFragment = new FeedbackProblemFragment();
            }
            return problemFragment;
        }
        if (complaintFragment == null) {
            complaintFragment = new FeedbackComplaintFragment();
        }
        return complaintFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    /**
     * 自定义标签视图
     */
    public View getTabView(int position) {
        // Inflated with the application context and no parent, so the view is returned unattached
        // for the caller to place in a tab.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.feedback_tab_item, null);
        TextView tabName = view.findViewById(R.id.tab_name);
        tabName.setText(tabTitles.get(position));
        return view;
    }
}
