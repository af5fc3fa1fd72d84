/*
 * Builds the nickname tab's pages. Positions 0 to 2 are fixed ranking pages that receive the
 * kind's classId. Every later position is a label page that receives the id of the label at that
 * index.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.nickname.label.HomeNicknameLabelFragment;
import com.example.wygxw.ui.home.nickname.label.NicknameCurrentTimeFragment;
import com.example.wygxw.ui.home.nickname.label.NicknameHotListFragment;
import com.example.wygxw.ui.home.nickname.label.NicknameRecommendedFragment;
import com.example.wygxw.ui.home.nickname.label.NicknameRecommendedRefreshFragment;

import java.util.List;

/**
 * 网名 label pages: the three fixed labels 推荐, 好评 and 刚刚 first, then one page per server label.
 */
public class NicknameFragmentStateAdapter extends FragmentStateAdapter {
    /**
     * Index-aligned with the pages, so its first three entries stand for the fixed pages and are
     * not read here. For example, with five labels, pages 3 and 4 show labels.get(3) and
     * labels.get(4).
     */
    private final List<Label> labels;
    /**
     * Passed unchanged to the three fixed pages, and compared with 2 to choose the recommended
     * page.
     */
    private final int classId;

    public NicknameFragmentStateAdapter(@NonNull Fragment fragment, List<Label> labels, int classId) {
        super(fragment);
        this.labels = labels;
        this.classId = classId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Any classId other than 2 gets the plain recommended page.
        if (position == 0) {
            // the whole kind (2) is recommended page by page with the server's key
            fragment = classId == 2 ? new NicknameRecommendedRefreshFragment() : new NicknameRecommendedFragment();
            args.putInt("classId", classId);
        } else if (position == 1) {
            fragment = new NicknameHotListFragment();
            args.putInt("classId", classId);
        } else if (position == 2) {
            fragment = new NicknameCurrentTimeFragment();
            args.putInt("classId", classId);
        } else {
            // Label pages get only labelId, not classId.
            fragment = new HomeNicknameLabelFragment();
            args.putInt("labelId", labels.get(position).getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The count includes the fixed pages; a list shorter than three yields only that many
        // fixed pages.
        return labels.size();
    }
}
