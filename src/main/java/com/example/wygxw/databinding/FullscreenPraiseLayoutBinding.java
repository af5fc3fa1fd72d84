/*
 * Binds a praise widget, an icon and a count, under a ConstraintLayout root. inflate builds the
 * views and forwards the root to bind. bind checks praise_iv and then praise_num, and it throws
 * with the first missing id's resource name.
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

public final class FullscreenPraiseLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView praiseIv;

  @NonNull
  public final TextView praiseNum;

  /**
   * Private; instances exist only after bind has found both views.
   */
  private FullscreenPraiseLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView praiseIv, @NonNull TextView praiseNum) {
    this.rootView = rootView;
    this.praiseIv = praiseIv;
    this.praiseNum = praiseNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenPraiseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenPraiseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the inflater return this layout's root for bind. A null parent
    // with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fullscreen_praise_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenPraiseLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.praise_iv;
      // No explicit cast: the generic findViewById infers ImageView from the target, and a
      // mismatched view type still raises ClassCastException at this assignment.
      ImageView praiseIv = rootView.findViewById(id);
      if (praiseIv == null) {
        break missingId;
      }

      id = R.id.praise_num;
      TextView praiseNum = rootView.findViewById(id);
      if (praiseNum == null) {
        break missingId;
      }

      // Casting requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FullscreenPraiseLayoutBinding((ConstraintLayout) rootView, praiseIv, praiseNum);
    }
    // A break leaves id at the failed lookup, so the message names praise_iv or praise_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
