/*
 * Creates the main screen's pages for ViewPager2, returning a new fragment for each requested
 * position.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.ui.follow.FollowFragment;
import com.example.wygxw.ui.home.HomeFragment;
import com.example.wygxw.ui.message.MessageFragment;
import com.example.wygxw.ui.mine.MineFragment;

/**
 * The four pages of the main screen, in the order of the bottom menu: home, follow, message, mine.
 */
public class HomeViewPagerAdapter extends FragmentStateAdapter {

    public HomeViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 3 give follow, message and mine. Position 0 and any value outside that
        // range fall to the home default.
        switch (position) {
            case 1:
                return new FollowFragment();
            case 2:
                return new MessageFragment();
            case 3:
                return new MineFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Four pages, matching the switch; a bottom menu tied to this pager needs the same count.
        return 4;
    }
}
