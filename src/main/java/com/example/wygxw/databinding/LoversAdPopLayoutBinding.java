/*
 * Binds the views of the lovers_ad_pop_layout layout to typed fields: the root ConstraintLayout,
 * exposed both by getRoot and as bottomPop, five TextViews and two plain Views. Either inflate
 * method creates the hierarchy and forwards it to bind, and bind can also be called on a root
 * inflated elsewhere. All fields are final and set once in the private constructor, so a binding
 * never changes which views it points to.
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

public final class LoversAdPopLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomPop;

  @NonNull
  public final TextView byVipTv;

  @NonNull
  public final TextView downloadApp;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView playTv;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final View view;

  private LoversAdPopLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomPop, @NonNull TextView byVipTv,
      @NonNull TextView downloadApp, @NonNull View lineView, @NonNull TextView playTv,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull View view) {
    this.rootView = rootView;
    this.bottomPop = bottomPop;
    this.byVipTv = byVipTv;
    this.downloadApp = downloadApp;
    this.lineView = lineView;
    this.playTv = playTv;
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
  public static LoversAdPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoversAdPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach forced off, parent only supplies layout params; when attachToParent is true, the
    // addView below does the attaching, and parent must then be non-null.
    View root = inflater.inflate(R.layout.lovers_ad_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoversAdPopLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      // bottomPop aliases the root, so it cannot be missing; only the seven child lookups below
      // can break out.
      ConstraintLayout bottomPop = (ConstraintLayout) rootView;

      id = R.id.by_vip_tv;
      TextView byVipTv = (TextView) rootView.findViewById(id);
      if (byVipTv == null) {
        break missingId;
      }

      // Lookups follow this fixed order, so if download_app and play_tv were both absent the
      // message would name download_app, the one reached first.
      id = R.id.download_app;
      TextView downloadApp = (TextView) rootView.findViewById(id);
      if (downloadApp == null) {
        break missingId;
      }

      id = R.id.line_view;
      // No cast here, because line_view and view are stored as plain View.
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.play_tv;
      TextView playTv = (TextView) rootView.findViewById(id);
      if (playTv == null) {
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
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      return new LoversAdPopLayoutBinding((ConstraintLayout) rootView, bottomPop, byVipTv,
          downloadApp, lineView, playTv, tv1, tv2, view);
    }
    // Reached only by a break; id still holds the failed lookup's value, which getResourceName
    // turns into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
