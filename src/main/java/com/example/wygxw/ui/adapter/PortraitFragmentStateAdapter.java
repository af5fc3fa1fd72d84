/*
 * Builds the portrait tab's pages. Positions 0 to 2 are the recommended, hot and latest pages,
 * each given the kind's classId. Each later position is a label page given the id of the label at
 * that index.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.portrait.label.HomePortraitLabelFragment;
import com.example.wygxw.ui.home.portrait.label.PortraitCurrentTimeFragment;
import com.example.wygxw.ui.home.portrait.label.PortraitHotListFragment;
import com.example.wygxw.ui.home.portrait.label.RecommendedFragment;
import com.example.wygxw.ui.home.portrait.label.RecommendedRefreshFragment;

import java.util.List;

/**
 * 头像 label pages: the three fixed labels 推荐, 好评 and 刚刚 first, then one page per server label.
 */
public class PortraitFragmentStateAdapter extends FragmentStateAdapter {
    /**
     * Index-aligned with the pages, so entries 0 to 2 stand for the fixed pages and are never
     * read. For example, with four labels, only page 3 is a label page, using labels.get(3).
     */
    private final List<Label> labels;
    /**
     * Sent to the three fixed pages, and compared with 24 to choose the recommended page.
     */
    private final int classId;

    public PortraitFragmentStateAdapter(@NonNull Fragment fragment, List<Label> labels, int classId) {
        super(fragment);
        this.labels = labels;
        this.classId = classId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Any classId other than 24 gets the plain recommended page.
        if (position == 0) {
            // the whole kind (24) is recommended page by page with the server's key
            fragment = classId == 24 ? new RecommendedRefreshFragment() : new RecommendedFragment();
            args.putInt("classId", classId);
        } else if (position == 1) {
            fragment = new PortraitHotListFragment();
            args.putInt("classId", classId);
        } else if (position == 2) {
            fragment = new PortraitCurrentTimeFragment();
            args.putInt("classId", classId);
        } else {
            // Label pages get only labelId, not classId.
            fragment = new HomePortraitLabelFragment();
            args.putInt("labelId", labels.get(position).getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The count includes the fixed pages; fewer than three labels means fewer fixed pages.
        return labels.size();
    }
}
