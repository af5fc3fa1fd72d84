/*
 * Resolves six views under a CoordinatorLayout root: an app bar, a banner, a text view, an image
 * view, a tab layout and a ViewPager2. Each one is held in a public final field. inflate builds
 * the view tree from fragment_home_portrait and hands the root to bind. bind checks the views in a
 * fixed order and either returns a binding with all six set or throws with the name of the first
 * id it could not find.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import com.example.wygxw.R;
import com.youth.banner.Banner;

/**
 * Binding for fragment_home_portrait: banner, classify name, label tabs, label menu and the label pages.
 */
public final class FragmentHomePortraitBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Banner banner;

  @NonNull
  public final TextView classifyTv;

  @NonNull
  public final ImageView labelMenu;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentHomePortraitBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Banner banner, @NonNull TextView classifyTv,
      @NonNull ImageView labelMenu, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.banner = banner;
    this.classifyTv = classifyTv;
    this.labelMenu = labelMenu;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomePortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomePortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the layout's own root rather than the
    // parent. Attaching is done separately with addView, and only when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomePortraitBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: app_bar_layout, banner, classify_tv, label_menu, tab_layout,
    // view_pager. A break leaves id at the failing one. For example, if banner and tab_layout are
    // both absent, only banner is reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = (Banner) rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.classify_tv;
      TextView classifyTv = (TextView) rootView.findViewById(id);
      if (classifyTv == null) {
        break missingId;
      }

      id = R.id.label_menu;
      ImageView labelMenu = (ImageView) rootView.findViewById(id);
      if (labelMenu == null) {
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

      // The cast needs rootView to be a CoordinatorLayout. Binding some other view throws
      // ClassCastException here even when all six children are present.
      return new FragmentHomePortraitBinding((CoordinatorLayout) rootView, appBarLayout, banner,
          classifyTv, labelMenu, tabLayout, viewPager);
    }
    // getResourceName turns the int id into a readable name such as com.example.wygxw:id/banner
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
