/*
 * Holds direct references to the views of the splash_activity layout so callers can reach them
 * without repeated lookups. The inflate methods build the view tree and hand its root to bind,
 * which finds each required child by id and either wraps them all in a new instance or throws,
 * naming the first id it could not find. Every field is final, so an instance keeps the views it
 * was built with.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class SplashActivityBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ConstraintLayout, so a layout with a different root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final Group bottomGroup;

  @NonNull
  public final TextView logoTv;

  @NonNull
  public final FrameLayout splashContainer;

  @NonNull
  public final TextView tv;

  private SplashActivityBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull Group bottomGroup, @NonNull TextView logoTv,
      @NonNull FrameLayout splashContainer, @NonNull TextView tv) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.bottomGroup = bottomGroup;
    this.logoTv = logoTv;
    this.splashContainer = splashContainer;
    this.tv = tv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than the
    // parent; attaching is done by hand below, which means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.splash_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A labeled block: if every lookup succeeds, control reaches the constructor call, while the
    // first null result breaks out with id still holding the missing view's id. For example, if
    // logo_tv is absent, bg_view and bottom_group are found, id ends as R.id.logo_tv and the later
    // lookups are never made.
    missingId: {
      id = R.id.bg_view;
      View bgView = rootView.findViewById(id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.bottom_group;
      Group bottomGroup = (Group) rootView.findViewById(id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.logo_tv;
      TextView logoTv = (TextView) rootView.findViewById(id);
      if (logoTv == null) {
        break missingId;
      }

      id = R.id.splash_container;
      FrameLayout splashContainer = (FrameLayout) rootView.findViewById(id);
      if (splashContainer == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = (TextView) rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      return new SplashActivityBinding((ConstraintLayout) rootView, bgView, bottomGroup, logoTv,
          splashContainer, tv);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
