/*
 * Binds the mine_collect_activity layout, a LinearLayout root that holds a tab container and a
 * ViewPager, to typed fields. Both inflate overloads end in bind, which requires both views to be
 * present and throws with the name of the first missing id.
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

public final class MineCollectActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout classifyTab;

  @NonNull
  public final ViewPager viewPager;

  private MineCollectActivityBinding(@NonNull LinearLayout rootView,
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
  public static MineCollectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineCollectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, parent must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.mine_collect_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineCollectActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id set to that view, so classify_tab is reported first when
    // both views are missing.
    missingId: {
      id = R.id.classify_tab;
      LinearLayout classifyTab = rootView.findViewById(R.id.classify_tab);
      if (classifyTab == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(R.id.view_pager);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; both children were found above, so
      // neither field is null.
      return new MineCollectActivityBinding((LinearLayout) rootView, classifyTab, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
