/*
 * Collects an ImageView, a TabLayout and a ViewPager2 from a LinearLayout root into public final
 * fields. inflate turns fragment_home_wallpaper into a view tree and passes its root to bind. bind
 * looks up iv_classify, tab_layout and view_pager in turn, and it returns a binding only when all
 * three exist; otherwise it throws a NullPointerException naming the first gap.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.example.wygxw.R;

/**
 * Binding for fragment_home_wallpaper: label tabs, label menu and the label pages.
 */
public final class FragmentHomeWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClassify;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   */
  private FragmentHomeWallpaperBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClassify, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.ivClassify = ivClassify;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach, leaving layout params unset on the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the layout root, not the parent.
    // attachToParent then decides whether addView runs, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so the shared throw below reports the exact id that was not
    // found.
    missingId: {
      id = R.id.iv_classify;
      ImageView ivClassify = (ImageView) rootView.findViewById(id);
      if (ivClassify == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast holds only if the bound view is a LinearLayout, and otherwise ClassCastException
      // is thrown.
      return new FragmentHomeWallpaperBinding((LinearLayout) rootView, ivClassify, tabLayout,
          viewPager);
    }
    // Suppose iv_classify is found and tab_layout is not. Then id equals R.id.tab_layout, and the
    // exception names com.example.wygxw:id/tab_layout while view_pager is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
