/*
 * Maps each label of a list to a pager page holding a new portrait list fragment. The fragment
 * gets the label's id under the labelId key.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.portrait.label.HomePortraitLabelFragment;

import java.util.List;

/**
 * One page of portraits per label of LabelPortraitActivity.
 */
public class LabelPortraitPagerAdapter extends FragmentStateAdapter {
    /**
     * Stored as given; page i shows labels.get(i), and the page count is the list's current size.
     */
    private final List<Label> labels;

    public LabelPortraitPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Label> labels) {
        super(fragmentActivity);
        this.labels = labels;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        // Page position and list index are the same, so the page order is the label order.
        bundle.putInt("labelId", labels.get(position).getId());
        Fragment fragment = new HomePortraitLabelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
