/*
 * Turns a list of labels into pager pages. For each label it chooses a nickname list or a
 * signature list fragment and passes the label's id as labelId.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.home.nickname.label.HomeNicknameLabelFragment;
import com.example.wygxw.ui.home.signature.label.HomeTxtLabelFragment;

import java.util.List;

/**
 * One page of signatures or nicknames per label of LabelTxtActivity.
 */
public class LabelTxtPagerAdapter extends FragmentStateAdapter {
    /**
     * Stored as given; page i shows labels.get(i), and the page count is the list's current size.
     */
    private final List<Label> labels;

    public LabelTxtPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Label> labels) {
        super(fragmentActivity);
        this.labels = labels;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle bundle = new Bundle();
        // Both fragment kinds read the same labelId key, so the argument is prepared before the
        // choice is made.
        bundle.putInt("labelId", labels.get(position).getId());
        // Nickname labels (class 2) get the nickname list, the others the signature list.
        Fragment fragment = labels.get(position).getClassifyId() == 2
                ? new HomeNicknameLabelFragment() : new HomeTxtLabelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
