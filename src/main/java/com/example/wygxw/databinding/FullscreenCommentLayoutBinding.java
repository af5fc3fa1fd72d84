/*
 * Binds a small comment widget, an icon and a count, under a ConstraintLayout root. inflate
 * creates the views and passes the root to bind. bind requires comment_iv and then comment_num,
 * and it throws naming the first one it cannot find.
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

public final class FullscreenCommentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView commentIv;

  @NonNull
  public final TextView commentNum;

  /**
   * Private; bind calls it only after both views are found.
   */
  private FullscreenCommentLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView commentIv, @NonNull TextView commentNum) {
    this.rootView = rootView;
    this.commentIv = commentIv;
    this.commentNum = commentNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning this layout's root for bind; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fullscreen_comment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenCommentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment_iv;
      // The generic findViewById takes its type from the variable, so no cast is written, but a
      // view of another type under this id still throws ClassCastException here.
      ImageView commentIv = rootView.findViewById(id);
      if (commentIv == null) {
        break missingId;
      }

      id = R.id.comment_num;
      TextView commentNum = rootView.findViewById(id);
      if (commentNum == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FullscreenCommentLayoutBinding((ConstraintLayout) rootView, commentIv, commentNum);
    }
    // id still holds the lookup that broke out, so the message names comment_iv or comment_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
