/*
 * Binds the nickname home screen: a classify-name text, a label-more image, a TabLayout and a
 * ViewPager2, all under a LinearLayout root. inflate creates the tree and hands it to bind. bind
 * finds the views in the order classify_name, label_more, tab_layout, view_pager, and it builds
 * the binding only when all four exist. Otherwise it throws with the first missing view's resource
 * name.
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
 * Binding for home_nickname_fragment: classify name, label tabs, label menu and the label pages.
 */
public final class HomeNicknameFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView classifyName;

  @NonNull
  public final ImageView labelMore;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; bind calls it only after all four views are found.
   */
  private HomeNicknameFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView classifyName, @NonNull ImageView labelMore, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.classifyName = classifyName;
    this.labelMore = labelMore;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeNicknameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeNicknameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the attach flag false returns this layout's root rather than parent, which
    // bind depends on. attachToParent true requires a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.home_nickname_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeNicknameFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives each failed lookup one exit, and id then names the missing view. If
    // label_more is absent, for example, tab_layout and view_pager are never looked up.
    missingId: {
      id = R.id.classify_name;
      TextView classifyName = (TextView) rootView.findViewById(id);
      if (classifyName == null) {
        break missingId;
      }

      id = R.id.label_more;
      ImageView labelMore = (ImageView) rootView.findViewById(id);
      if (labelMore == null) {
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

      // Throws ClassCastException unless rootView is a LinearLayout.
      return new HomeNicknameFragmentBinding((LinearLayout) rootView, classifyName, labelMore,
          tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
