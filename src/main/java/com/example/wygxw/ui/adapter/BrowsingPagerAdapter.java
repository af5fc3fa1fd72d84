/*
 * Supplies the five pages of the browsing history screen to ViewPager2. Each time the pager asks
 * for a position, it builds a new fragment for that content kind.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.ui.mine.browsingHistory.BrowsingNicknameFragment;
import com.example.wygxw.ui.mine.browsingHistory.BrowsingPictureFragment;
import com.example.wygxw.ui.mine.browsingHistory.BrowsingPortraitFragment;
import com.example.wygxw.ui.mine.browsingHistory.BrowsingTxtFragment;
import com.example.wygxw.ui.mine.browsingHistory.BrowsingWallpaperFragment;

/**
 * 浏览历史页面适配器：头像、壁纸、美图、文案、网名
 */
public class BrowsingPagerAdapter extends FragmentStateAdapter {

    public BrowsingPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 and any value outside 1 to 4 reach the default branch and get the portrait
        // page. A new instance is returned on every call because FragmentStateAdapter holds and
        // restores the fragments it is given.
        switch (position) {
            case 1:
                return new BrowsingWallpaperFragment();
            case 2:
                return new BrowsingPictureFragment();
            case 3:
                return new BrowsingTxtFragment();
            case 4:
                return new BrowsingNicknameFragment();
            default:
                return new BrowsingPortraitFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at five to match the cases above; a larger count would show extra portrait pages
        // at the added positions.
        return 5;
    }
}
