/*
 * Binds the home screen's six views under a LinearLayout root: a status-bar view, search text,
 * simple-mode and VIP images, a TabLayout and a ViewPager2. inflate builds the tree and delegates
 * to bind. bind looks the views up in a fixed order, search, simple_mode, status_bar, tab_layout,
 * view_pager, vip, and stops at the first one missing. The private constructor runs only when all
 * six are found, so the public fields are never null.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import com.example.wygxw.R;

/**
 * Binding for home_fragment: status bar spacer, kind tabs with search, simple-mode and VIP buttons, and the kind pages.
 */
public final class HomeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView search;

  @NonNull
  public final ImageView simpleMode;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ImageView vip;

  /**
   * Private, so a binding exists only after all six lookups succeed.
   */
  private HomeFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView search,
      @NonNull ImageView simpleMode, @NonNull View statusBar, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager, @NonNull ImageView vip) {
    this.rootView = rootView;
    this.search = search;
    this.simpleMode = simpleMode;
    this.statusBar = statusBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.vip = vip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params; the attach flag is false so the layout root comes back
    // for bind. Passing true for attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. If tab_layout is absent, id is left at tab_layout and
    // the message names it, even though view_pager and vip were never checked.
    missingId: {
      id = R.id.search;
      TextView search = (TextView) rootView.findViewById(id);
      if (search == null) {
        break missingId;
      }

      id = R.id.simple_mode;
      ImageView simpleMode = (ImageView) rootView.findViewById(id);
      if (simpleMode == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // status_bar is kept as a plain View, so any view type under that id is accepted without a
      // cast.
      View statusBar = rootView.findViewById(id);
      if (statusBar == null) {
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

      id = R.id.vip;
      ImageView vip = (ImageView) rootView.findViewById(id);
      if (vip == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new HomeFragmentBinding((LinearLayout) rootView, search, simpleMode, statusBar,
          tabLayout, viewPager, vip);
    }
    // Turns the id of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
