/*
 * Gives the home ViewPager2 a new fragment for each position it requests, one per content kind.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.ui.home.nickname.HomeNicknameFragment;
import com.example.wygxw.ui.home.picture.HomePictureFragment;
import com.example.wygxw.ui.home.portrait.HomePortraitFragment;
import com.example.wygxw.ui.home.signature.HomeTxtFragment;
import com.example.wygxw.ui.home.wallpaper.HomeWallpaperFragment;

/**
 * The five home pages in tab order: 头像, 壁纸, 美图, 文案, 网名.
 */
public class HomeFragmentStateAdapter extends FragmentStateAdapter {

    public HomeFragmentStateAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 4 map to wallpaper, picture, text and nickname. Position 0 and any other
        // value fall to the portrait default, so the tab order depends on this switch.
        switch (position) {
            case 1:
                return new HomeWallpaperFragment();
            case 2:
                return new HomePictureFragment();
            case 3:
                return new HomeTxtFragment();
            case 4:
                return new HomeNicknameFragment();
            default:
                return new HomePortraitFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Kept at five to match the switch; tabs bound to this pager must have the same count.
        return 5;
    }
}
