/*
 * Shows a list of prebuilt views in a classic ViewPager. Each page is the view at that index,
 * added to the container when the pager needs it and removed when the pager drops it.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 图片浏览页:每页一个已建好的视图
 */
public class PreviewImgListAdapter extends PagerAdapter {
    private Context context;
    private List<View> pageViews;

    public PreviewImgListAdapter(Context context, List<View> pageViews) {
        this.context = context;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The view itself is the page key returned by instantiateItem, so an identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        // A view can have only one parent, so the same view object must not appear at two
        // positions.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view without discarding it; the list keeps it for reuse when the page comes
        // back.
        container.removeView((View) object);
    }
}
