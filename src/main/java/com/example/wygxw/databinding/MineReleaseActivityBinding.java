/*
 * Wraps the mine_release_activity layout, whose root is a LinearLayout, and exposes its
 * classify_tab LinearLayout and view_pager ViewPager as final fields. Both inflate overloads end
 * in bind. It looks up the two children by id once and then either builds the holder or throws
 * NullPointerException naming the first id it could not find, so later field reads do no lookups.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.example.wygxw.R;

public final class MineReleaseActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout classifyTab;

  @NonNull
  public final ViewPager viewPager;

  private MineReleaseActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout classifyTab, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.classifyTab = classifyTab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineReleaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineReleaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but not attachment, so it can derive the root's layout params from
    // parent. Attachment happens in the next step, so with attachToParent true the parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.mine_release_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineReleaseActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.classify_tab;
      LinearLayout classifyTab = rootView.findViewById(id);
      if (classifyTab == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. A root of any other type throws
      // ClassCastException even when both children were found.
      return new MineReleaseActivityBinding((LinearLayout) rootView, classifyTab, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
