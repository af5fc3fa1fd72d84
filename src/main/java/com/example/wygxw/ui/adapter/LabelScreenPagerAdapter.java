/*
 * Maps each label of a list to a pager page holding a new wallpaper list fragment. The fragment
 * gets the label's id under the labelId key.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.wallpaper.label.HomeWallpaperLabelFragment;

import java.util.List;

/**
 * One page of wallpapers per label of LabelScreenActivity.
 */
public class LabelScreenPagerAdapter extends FragmentStateAdapter {
    /**
     * Stored as given; page i uses labels.get(i), and the page count is the list's current size.
     */
    private final List<Label> labels;

    public LabelScreenPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Label> labels) {
        super(fragmentActivity);
        this.labels = labels;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        // A new Bundle per page, because each fragment keeps its own arguments.
        bundle.putInt("labelId", labels.get(position).getId());
        Fragment fragment = new HomeWallpaperLabelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
