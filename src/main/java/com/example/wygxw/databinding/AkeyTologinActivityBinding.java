/*
 * Wraps the akey_tologin_activity layout in a holder of five typed views under a RelativeLayout
 * root: three ImageViews, a RelativeLayout container and a TextView. Either inflate method
 * inflates the layout and passes the root to bind; bind checks the ids one after another and
 * returns a holder only when all are present, otherwise it throws a NullPointerException carrying
 * the missing id's resource name.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class AkeyTologinActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aKeyLoginArrowsIv;

  /**
   * The RelativeLayout type is enforced by the cast on assignment in bind, so another view class
   * under other_login_rl throws ClassCastException there.
   */
  @NonNull
  public final RelativeLayout otherLoginRl;

  @NonNull
  public final ImageView qqLoginIv;

  @NonNull
  public final TextView textTv;

  @NonNull
  public final ImageView wxLoginIv;

  private AkeyTologinActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView aKeyLoginArrowsIv, @NonNull RelativeLayout otherLoginRl,
      @NonNull ImageView qqLoginIv, @NonNull TextView textTv, @NonNull ImageView wxLoginIv) {
    this.rootView = rootView;
    this.aKeyLoginArrowsIv = aKeyLoginArrowsIv;
    this.otherLoginRl = otherLoginRl;
    this.qqLoginIv = qqLoginIv;
    this.textTv = textTv;
    this.wxLoginIv = wxLoginIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AkeyTologinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment, so the root carries no
    // container-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AkeyTologinActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the manual addView below means bind always
    // receives the layout root itself.
    View root = inflater.inflate(R.layout.akey_tologin_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AkeyTologinActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups stop at the first null: if a_key_login_arrows_iv is present but other_login_rl is
      // missing, id is R.id.other_login_rl at the break, so the message names it and the three
      // later ids are never searched for.
      id = R.id.a_key_login_arrows_iv;
      ImageView aKeyLoginArrowsIv = rootView.findViewById(id);
      if (aKeyLoginArrowsIv == null) {
        break missingId;
      }

      id = R.id.other_login_rl;
      RelativeLayout otherLoginRl = rootView.findViewById(id);
      if (otherLoginRl == null) {
        break missingId;
      }

      id = R.id.qq_login_iv;
      ImageView qqLoginIv = rootView.findViewById(id);
      if (qqLoginIv == null) {
        break missingId;
      }

      id = R.id.text_tv;
      TextView textTv = rootView.findViewById(id);
      if (textTv == null) {
        break missingId;
      }

      id = R.id.wx_login_iv;
      ImageView wxLoginIv = rootView.findViewById(id);
      if (wxLoginIv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new AkeyTologinActivityBinding((RelativeLayout) rootView, aKeyLoginArrowsIv,
          otherLoginRl, qqLoginIv, textTv, wxLoginIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
