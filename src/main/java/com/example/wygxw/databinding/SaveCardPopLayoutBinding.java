/*
 * Wraps the save_card_pop_layout layout, rooted at a ConstraintLayout, and exposes ten child
 * views: a ConstraintLayout Group, four TextViews and five views typed only as View. inflate
 * optionally attaches the inflated tree to a parent and then calls bind. bind finds each child by
 * id in a fixed order and stops at the first missing one, throwing NullPointerException with that
 * id's resource name. Otherwise every field is non-null for the life of the holder.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class SaveCardPopLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Group draws nothing itself; setting its visibility applies to the views it references in the
   * layout, so several children can be shown or hidden together.
   */
  @NonNull
  public final Group downloadGroup;

  /**
   * Typed as plain View, so only View methods such as listeners and visibility are available
   * without a cast. The same holds for lineView, view, view1 and watchAdView.
   */
  @NonNull
  public final View downloadTzzApp;

  @NonNull
  public final TextView goBuyVip;

  @NonNull
  public final TextView goBuyVipTv;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView saveDirectly;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View watchAdView;

  private SaveCardPopLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group downloadGroup, @NonNull View downloadTzzApp, @NonNull TextView goBuyVip,
      @NonNull TextView goBuyVipTv, @NonNull View lineView, @NonNull TextView saveDirectly,
      @NonNull TextView tv1, @NonNull View view, @NonNull View view1, @NonNull View watchAdView) {
    this.rootView = rootView;
    this.downloadGroup = downloadGroup;
    this.downloadTzzApp = downloadTzzApp;
    this.goBuyVip = goBuyVip;
    this.goBuyVipTv = goBuyVipTv;
    this.lineView = lineView;
    this.saveDirectly = saveDirectly;
    this.tv1 = tv1;
    this.view = view;
    this.view1 = view1;
    this.watchAdView = watchAdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveCardPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveCardPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent while staying unattached. With attachToParent true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.save_card_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveCardPopLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.download_group;
      Group downloadGroup = rootView.findViewById(id);
      if (downloadGroup == null) {
        break missingId;
      }

      id = R.id.download_tzz_app;
      View downloadTzzApp = rootView.findViewById(id);
      if (downloadTzzApp == null) {
        break missingId;
      }

      id = R.id.go_buy_vip;
      TextView goBuyVip = rootView.findViewById(id);
      if (goBuyVip == null) {
        break missingId;
      }

      id = R.id.go_buy_vip_tv;
      TextView goBuyVipTv = rootView.findViewById(id);
      if (goBuyVipTv == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.save_directly;
      TextView saveDirectly = rootView.findViewById(id);
      if (saveDirectly == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      // Lookup order decides which id is reported when several are missing. If both tv1 and view
      // were absent, the exception names tv1, because the block is left at the first null.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.watch_ad_view;
      View watchAdView = rootView.findViewById(id);
      if (watchAdView == null) {
        break missingId;
      }

      // Arguments follow the constructor's positional order, and view and view1 share a type, so
      // swapping them would compile and cross the two fields. The cast requires a ConstraintLayout
      // root.
      return new SaveCardPopLayoutBinding((ConstraintLayout) rootView, downloadGroup,
          downloadTzzApp, goBuyVip, goBuyVipTv, lineView, saveDirectly, tv1, view, view1,
          watchAdView);
    }
    // getResourceName gives the full package:type/entry form of the id, for example ending in
    // id/watch_ad_view when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
