/*
 * Holds typed references to the views of the lovers_ad_pop_layout1 layout: the root
 * ConstraintLayout, three TextViews and one plain View. inflate builds the hierarchy and passes
 * its root to bind, which resolves each child by id and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class LoversAdPopLayout1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root instead of looking it up.
   */
  @NonNull
  public final ConstraintLayout bottomPop;

  @NonNull
  public final TextView byVipTv;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final View view;

  private LoversAdPopLayout1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomPop, @NonNull TextView byVipTv, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull View view) {
    this.rootView = rootView;
    this.bottomPop = bottomPop;
    this.byVipTv = byVipTv;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoversAdPopLayout1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoversAdPopLayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the inflater returns the layout root that
    // bind expects; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.lovers_ad_pop_layout1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoversAdPopLayout1Binding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      // The root itself serves as bottomPop, so it needs no lookup or null check; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout bottomPop = (ConstraintLayout) rootView;

      id = R.id.by_vip_tv;
      TextView byVipTv = (TextView) rootView.findViewById(id);
      if (byVipTv == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.view;
      // Kept as a plain View, so no cast is applied and any view type under this id is accepted.
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      return new LoversAdPopLayout1Binding((ConstraintLayout) rootView, bottomPop, byVipTv, tv1,
          tv2, view);
    }
    // id still holds the value from the lookup that broke out, so a missing tv2, for example,
    // gives a message ending in id/tv2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
