/*
 * Binds my_save_activity: a LinearLayout root with a TabLayout, a ViewPager2 and an included title
 * subtree that gets its own TitleBinding. bind checks tab_layout, then title_layout, then
 * view_pager, and wraps the title view as soon as it is found. It throws naming the first missing
 * id.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.example.wygxw.R;
import com.google.android.material.tabs.TabLayout;

public final class MySaveActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TitleBinding titleLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private MySaveActivityBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull TitleBinding titleLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.titleLayout = titleLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySaveActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MySaveActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters from it without
    // attaching it. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.my_save_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySaveActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // TitleBinding.bind runs before view_pager is looked up, so any exception it raises comes
      // before view_pager is checked.
      TitleBinding binding_titleLayout = TitleBinding.bind(titleLayout);

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The nested TitleBinding is stored, not the raw title view, so the title's children are
      // reached through titleLayout.
      return new MySaveActivityBinding((LinearLayout) rootView, tabLayout, binding_titleLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
