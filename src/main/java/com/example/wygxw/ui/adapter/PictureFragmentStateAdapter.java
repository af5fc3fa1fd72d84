/*
 * Builds the picture tab's pages. Positions 0 to 2 are the recommended, hot and latest pages, each
 * given the kind's classId. Each later position is a label page given the id of the label at that
 * index.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.picture.label.HomePictureCurrentTimeFragment;
import com.example.wygxw.ui.home.picture.label.HomePictureLabelFragment;
import com.example.wygxw.ui.home.picture.label.PictureHotListFragment;
import com.example.wygxw.ui.home.picture.label.PictureRecommendedFragment;
import com.example.wygxw.ui.home.picture.label.PictureRecommendedRefreshFragment;

import java.util.List;

/**
 * 美图 label pages: the three fixed labels 推荐, 好评 and 刚刚 first, then one page per server label.
 */
public class PictureFragmentStateAdapter extends FragmentStateAdapter {
    /**
     * Index-aligned with the pages, so entries 0 to 2 stand for the fixed pages and are not read.
     * For example, with six labels, pages 3 to 5 use labels.get(3) to labels.get(5).
     */
    private final List<Label> labels;
    /**
     * Sent to the three fixed pages, and compared with 85 to choose the recommended page.
     */
    private final int classId;

    public PictureFragmentStateAdapter(@NonNull Fragment fragment, List<Label> labels, int classId) {
        super(fragment);
        this.labels = labels;
        this.classId = classId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Any classId other than 85 gets the plain recommended page.
        if (position == 0) {
            // the whole kind (85) is recommended page by page with the server's key
            fragment = classId == 85 ? new PictureRecommendedRefreshFragment() : new PictureRecommendedFragment();
            args.putInt("classId", classId);
        } else if (position == 1) {
            fragment = new PictureHotListFragment();
            args.putInt("classId", classId);
        } else if (position == 2) {
            fragment = new HomePictureCurrentTimeFragment();
            args.putInt("classId", classId);
        } else {
            // Label pages get only labelId, not classId.
            fragment = new HomePictureLabelFragment();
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
