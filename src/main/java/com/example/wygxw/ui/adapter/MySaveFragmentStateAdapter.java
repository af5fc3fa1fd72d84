/*
 * Builds the three saved-content pages for ViewPager2. Each page is a shared common fragment given
 * the same arguments: a marker for MySaveActivity and the logged-in user's id.
 */
package com.example.wygxw.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.ui.common.fragment.PictureFragment;
import com.example.wygxw.ui.common.fragment.PortraitFragment;
import com.example.wygxw.ui.common.fragment.ScreenFragment;

/**
 * 我的保存页面适配器：头像、壁纸、美图
 */
public class MySaveFragmentStateAdapter extends FragmentStateAdapter {

    public MySaveFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new Bundle is made per call, because each fragment keeps its own arguments.
        Bundle bundle = new Bundle();
        bundle.putString("currentPage", "MySaveActivity");
        UserInfo info = MyApplication.getInstance().userInfo;
        // With no user logged in, the userId key is simply absent from the arguments.
        if (info != null) {
            bundle.putInt("userId", info.getUserId());
        }
        Fragment fragment;
        // Position 1 gives wallpapers and 2 gives pictures. Position 0 or any other value gives
        // portraits, matching the count of three below.
        switch (position) {
            case 1:
                fragment = new ScreenFragment();
                break;
            case 2:
                fragment = new PictureFragment();
                break;
            default:
                fragment = new PortraitFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
