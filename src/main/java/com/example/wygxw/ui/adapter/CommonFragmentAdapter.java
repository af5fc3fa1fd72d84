/*
 * Supplies pager pages from a fixed set of five fragment kinds, one for each position from 0 to 4,
 * while the page count comes from the classify list. Each fragment is created the first time its
 * position is requested and is given an arguments bundle with the current page name and user id.
 * It is then cached in a field, so later requests for that position return the same instance.
 * currentFragment holds whichever fragment getItem last returned.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.wygxw.bean.Classify;
import com.example.wygxw.ui.common.fragment.AutographFragment;
import com.example.wygxw.ui.common.fragment.NicknameFragment;
import com.example.wygxw.ui.common.fragment.PictureFragment;
import com.example.wygxw.ui.common.fragment.PortraitFragment;
import com.example.wygxw.ui.common.fragment.ScreenFragment;

import java.util.List;

/**
 * 通用管理页面(fragment)适配器
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Only its size is read here, and it sets how many pages the pager reports.
     */
    private List<Classify> classifyList;  //总的资源分组列表
    private Fragment currentFragment;  //当前选中
    private Fragment portraitFragment, screenFragment;
    private Fragment pictureFragment, nicknameFragment, autographFragment;
    private Fragment extraFragment;
    private int userId;
    private String currentPage;
    private Context context;

    public CommonFragmentAdapter(FragmentManager fm, List<Classify> classifyList, int userId, String currentPage, Context context) {
        super(fm);
        this.classifyList = classifyList;
        this.userId = userId;
        this.currentPage = currentPage;
        this.context = context;
    }

    @Override
    public int getCount() {
        return classifyList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new bundle is built on every call but is attached only when that position's fragment
        // is first created. Later calls discard it, so a cached fragment keeps its first
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentPage", currentPage);
        bundle.putInt("userId", userId);
        // A position outside 0 to 4 matches no case. It returns the fragment from the previous
        // call, or null if none has been created yet.
        switch (position) {
            case 0:
                if (portraitFragment == null) {
                    portraitFragment = new PortraitFragment();
                    portraitFragment.setArguments(bundle);
                }
                currentFragment = portraitFragment;
                break;
            case 1:
                if (screenFragment == null) {
                    screenFragment = new ScreenFragment();
                    screenFragment.setArguments(bundle);
                }
                currentFragment = screenFragment;
                break;
            case 2:
                if (pictureFragment == null) {
                    pictureFragment = new PictureFragment();
                    pictureFragment.setArguments(bundle);
                }
                currentFragment = pictureFragment;
                break;
            case 3:
                if (autographFragment == null) {
                    autographFragment = new AutographFragment();
                    autographFragment.setArguments(bundle);
                }
                currentFragment = autographFragment;
                break;
            case 4:
                if (nicknameFragment == null) {
                    nicknameFragment = new NicknameFragment();
                    nicknameFragment.setArguments(bundle);
                }
                currentFragment = nicknameFragment;
                break;
        }
        return currentFragment;
    }
}
