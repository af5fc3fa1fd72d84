/*
 * Builds the text tab's pages. Positions 0 to 2 are the recommended, hot and latest pages, each
 * given the kind's classId. Each later position is a label page given the id of the label at that
 * index.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.signature.label.HomeTxtLabelFragment;
import com.example.wygxw.ui.home.signature.label.TxtCurrentTimeFragment;
import com.example.wygxw.ui.home.signature.label.TxtHotListFragment;
import com.example.wygxw.ui.home.signature.label.TxtRecommendedFragment;

import java.util.List;

/**
 * 文案 label pages: the three fixed labels 推荐, 好评 and 刚刚 first, then one page per server label.
 */
public class TxtFragmentStateAdapter extends FragmentStateAdapter {
    /**
     * Index-aligned with the pages, so entries 0 to 2 stand for the fixed pages and are not read.
     * For example, with six labels, pages 3 to 5 use labels.get(3) to labels.get(5).
     */
    private final List<Label> labels;
    private final int classId;

    public TxtFragmentStateAdapter(@NonNull Fragment fragment, List<Label> labels, int classId) {
        super(fragment);
        this.labels = labels;
        this.classId = classId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Here the first page is always the same recommended fragment, whatever the classId.
        if (position == 0) {
            fragment = new TxtRecommendedFragment();
            args.putInt("classId", classId);
        } else if (position == 1) {
            fragment = new TxtHotListFragment();
            args.putInt("classId", classId);
        } else if (position == 2) {
            fragment = new TxtCurrentTimeFragment();
            args.putInt("classId", classId);
        } else {
            fragment = new HomeTxtLabelFragment();
            // Label pages get only labelId, not classId.
            args.putInt("labelId", labels.get(position).getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The count includes the three fixed pages; fewer than three labels means fewer fixed
        // pages.
        return labels.size();
    }
}
