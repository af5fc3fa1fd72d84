/*
 * Supplies the ViewPager2 pages of one wallpaper kind. Positions 0 to 2 get fixed pages keyed by
 * classId, and every later position gets a label page built from the label at that same index.
 * Each page receives its key through a fresh argument Bundle.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.wallpaper.label.HomeWallpaperLabelFragment;
import com.example.wygxw.ui.home.wallpaper.label.RecommendedWallpaperFragment;
import com.example.wygxw.ui.home.wallpaper.label.RecommendedWallpaperRefreshFragment;
import com.example.wygxw.ui.home.wallpaper.label.WallpaperCurrentTimeFragment;
import com.example.wygxw.ui.home.wallpaper.label.WallpaperHotListFragment;

import java.util.List;

/**
 * 壁纸 label pages: the three fixed labels 推荐, 好评 and 刚刚 first, then one page per server label.
 */
public class WallpaperFragmentStateAdapter extends FragmentStateAdapter {
    private final List<Label> labels;
    private final int classId;

    public WallpaperFragmentStateAdapter(@NonNull Fragment fragment, List<Label> labels, int classId) {
        super(fragment);
        this.labels = labels;
        this.classId = classId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Position 0 picks its page class by classId. Positions 1 and 2 always use the same
        // classes and never read labels.
        if (position == 0) {
            // the whole kind (93) is recommended page by page with the server's key
            fragment = classId == 93 ? new RecommendedWallpaperRefreshFragment() : new RecommendedWallpaperFragment();
            args.putInt("classId", classId);
        } else if (position == 1) {
            fragment = new WallpaperHotListFragment();
            args.putInt("classId", classId);
        } else if (position == 2) {
            fragment = new WallpaperCurrentTimeFragment();
            args.putInt("classId", classId);
        } else {
            fragment = new HomeWallpaperLabelFragment();
            // Reads labels at the page's own index, e.g. position 4 uses labels.get(4), so list
            // indexes line up with page positions.
            args.putInt("labelId", labels.get(position).getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The page count is the whole list, including the entries at 0 to 2 that createFragment
        // never reads.
        return labels.size();
    }
}
