/*
 * Wraps the views of the portrait_detail_title layout so callers reach its title bar controls
 * through typed fields instead of repeated lookups. Either inflate overload loads the layout and
 * hands the resulting root to bind, which finds seven child views by id and fails with
 * NullPointerException on the first one absent. bind can also be called directly on a view
 * inflated elsewhere. Once built, the object only holds references and is not changed.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class PortraitDetailTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView: bind passes the root in twice, so the root view itself
   * is what this field holds.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView followButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final TextView releaseTime;

  @NonNull
  public final SimpleDraweeView userAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vipBadge;

  private PortraitDetailTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout titleBar, @NonNull ImageView backButton, @NonNull ImageView followButton, @NonNull ImageView moreButton, @NonNull TextView releaseTime, @NonNull SimpleDraweeView userAvatar, @NonNull TextView userName, @NonNull ImageView vipBadge) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.backButton = backButton;
    this.followButton = followButton;
    this.moreButton = moreButton;
    this.releaseTime = releaseTime;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.vipBadge = vipBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortraitDetailTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortraitDetailTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build layout params from the
    // parent, and the view is added by hand below. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.portrait_detail_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortraitDetailTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that was not
      // found. For example, if follow_button is absent the search stops there and the later views
      // are never looked up.
      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.follow_button;
      ImageView followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.release_time;
      TextView releaseTime = rootView.findViewById(id);
      if (releaseTime == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      SimpleDraweeView userAvatar = rootView.findViewById(id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vip_badge;
      ImageView vipBadge = rootView.findViewById(id);
      if (vipBadge == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if bind is given a view of
      // another type, even when all seven children were found.
      return new PortraitDetailTitleBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, backButton, followButton, moreButton, releaseTime, userAvatar, userName, vipBadge);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
