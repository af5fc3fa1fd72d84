/*
 * Binds the detail_title_layout header, a ConstraintLayout with back, follow and more buttons, a
 * portrait, user name, release time and a vip icon. bind checks the seven child ids and builds the
 * binding. The root serves as both rootView and titleLayout, and the inflate overloads only create
 * the tree before delegating to bind.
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

public final class DetailTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is not looked up separately. bind passes the root here, so titleLayout and
   * getRoot() return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView followBtn;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final TextView releaseTime;

  @NonNull
  public final TextView userName;

  @NonNull
  public final SimpleDraweeView userPortrait;

  @NonNull
  public final ImageView vipIcon;

  private DetailTitleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout titleLayout, @NonNull ImageView backBtn, @NonNull ImageView followBtn, @NonNull ImageView moreBtn, @NonNull TextView releaseTime, @NonNull TextView userName, @NonNull SimpleDraweeView userPortrait, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.backBtn = backBtn;
    this.followBtn = followBtn;
    this.moreBtn = moreBtn;
    this.releaseTime = releaseTime;
    this.userName = userName;
    this.userPortrait = userPortrait;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps attaching under this method's control. A true
    // attachToParent with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.detail_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: back_btn, follow_btn, more_btn, release_time, user_name,
    // user_portrait, vip_icon. The first one missing is the one named in the exception.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.follow_btn;
      ImageView followBtn = rootView.findViewById(id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = rootView.findViewById(id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.release_time;
      TextView releaseTime = rootView.findViewById(id);
      if (releaseTime == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_portrait;
      SimpleDraweeView userPortrait = rootView.findViewById(id);
      if (userPortrait == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = rootView.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for titleLayout. A non-ConstraintLayout
      // root throws ClassCastException here.
      return new DetailTitleLayoutBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, backBtn, followBtn, moreBtn, releaseTime, userName, userPortrait, vipIcon);
    }
    // Resolves the last searched id to its resource name, so the NullPointerException text
    // identifies the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
