/*
 * Turns a list of labels into pager pages. Each page is a new picture list fragment that learns
 * which label to load from its labelId argument.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.picture.label.HomePictureLabelFragment;

import java.util.List;

/**
 * One page of pictures per label of LabelPictureActivity.
 */
public class LabelPicturePageAdapter extends FragmentStateAdapter {
    /**
     * The caller's list itself is kept, so the page count and label lookups follow any later
     * changes to it.
     */
    private final List<Label> labels;

    public LabelPicturePageAdapter(@NonNull FragmentActivity fragmentActivity, List<Label> labels) {
        super(fragmentActivity);
        this.labels = labels;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        // Reads the label at the same index as the page; the fragment receives only that label's
        // id.
        bundle.putInt("labelId", labels.get(position).getId());
        Fragment fragment = new HomePictureLabelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
