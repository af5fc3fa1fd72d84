/*
 * Builds the pages of the follow tab's ViewPager2, returning a new fragment for each position the
 * pager requests.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.ui.follow.FollowAutographFragment;
import com.example.wygxw.ui.follow.FollowNicknameFragment;
import com.example.wygxw.ui.follow.FollowPictureFragment;
import com.example.wygxw.ui.follow.FollowPortraitFragment;
import com.example.wygxw.ui.follow.FollowScreenFragment;

/**
 * 关注页面(fragment)适配器，页序与 FollowFragment 的标签 头像、壁纸、美图、文案、网名 一致
 */
public class FollowFragmentAdapter extends FragmentStateAdapter {

    public FollowFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 4 give wallpaper, picture, autograph and nickname. Position 0 and any
        // other value reach the default branch and get the portrait page.
        switch (position) {
            case 1:
                return new FollowScreenFragment();
            case 2:
                return new FollowPictureFragment();
            case 3:
                return new FollowAutographFragment();
            case 4:
                return new FollowNicknameFragment();
            default:
                return new FollowPortraitFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the number of cases; a larger count would repeat the portrait page at the
        // extra positions.
        return 5;
    }
}
