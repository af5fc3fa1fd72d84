/*
 * Binds follow_fragment, a LinearLayout stacking a status bar spacer, a title bar, a TabLayout and
 * a ViewPager2. The title bar is an included layout, so bind wraps it in its own TitleBinding
 * instead of storing the raw view. As with the other bindings, inflate creates the tree and
 * delegates to bind, which throws on the first missing id.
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

public final class FollowFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is typed as a plain View, so any widget carrying status_bar_view satisfies the lookup.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * This holds a nested binding for the included title layout, not a view. Its own fields reach
   * the views inside the title bar.
   */
  @NonNull
  public final TitleBinding titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private FollowFragmentBinding(@NonNull LinearLayout rootView, @NonNull View statusBarView,
      @NonNull TabLayout tabLayout, @NonNull TitleBinding titleBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.statusBarView = statusBarView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.follow_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.status_bar_view;
      View statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as title_bar is found, before view_pager is checked.
      // Any failure TitleBinding.bind raises therefore comes ahead of a missing pager.
      TitleBinding binding_titleBar = TitleBinding.bind(titleBar);

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // This runs only after all four ids were found. The root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FollowFragmentBinding((LinearLayout) rootView, statusBarView, tabLayout,
          binding_titleBar, viewPager);
    }
    // id still holds the id whose lookup failed, so this names the first missing view among
    // status_bar_view, tab_layout, title_bar and view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
