/*
 * Creates the search result pages for ViewPager2, one new fragment per requested position. There
 * is one page for each searchable content kind, plus one for users.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.ui.home.search.SearchAutographFragment;
import com.example.wygxw.ui.home.search.SearchNicknameFragment;
import com.example.wygxw.ui.home.search.SearchPictureFragment;
import com.example.wygxw.ui.home.search.SearchPortraitFragment;
import com.example.wygxw.ui.home.search.SearchUserFragment;
import com.example.wygxw.ui.home.search.SearchWallpaperFragment;

/**
 * The six search pages in SearchActivity's kind order: portrait, wallpaper, picture, signature,
 * nickname, user.
 */
public class SearchFragmentAdapter extends FragmentStateAdapter {

    public SearchFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 1 to 5 give wallpaper, picture, autograph, nickname and user. Position 0 and
        // any other value get the portrait page, so the kind index chosen on the search screen
        // must follow this order.
        switch (position) {
            case 1:
                return new SearchWallpaperFragment();
            case 2:
                return new SearchPictureFragment();
            case 3:
                return new SearchAutographFragment();
            case 4:
                return new SearchNicknameFragment();
            case 5:
                return new SearchUserFragment();
            default:
                return new SearchPortraitFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Six pages, one more than the content kinds because of the user page; this must match the
        // switch.
        return 6;
    }
}
