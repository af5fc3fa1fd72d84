/*
 * Wraps the txt_detail_title layout so callers reach its title bar views through typed fields
 * instead of repeated lookups. Either inflate overload builds the view tree and hands it to bind.
 * bind finds each required child by ID and either returns a binding holding them all or throws
 * when one is absent. The binding only holds references and sets no listeners or content itself.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class TxtDetailTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the root twice, so the layout's outer
   * RelativeLayout doubles as the title layout.
   */
  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final ImageView followImg;

  @NonNull
  public final ImageView rightImg;

  @NonNull
  public final LinearLayout userLayout;

  private TxtDetailTitleBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout titleLayout, @NonNull ImageView backImg, @NonNull ImageView followImg, @NonNull ImageView rightImg, @NonNull LinearLayout userLayout) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.backImg = backImg;
    this.followImg = followImg;
    this.rightImg = rightImg;
    this.userLayout = userLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TxtDetailTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TxtDetailTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params. Passing true
    // then needs a non-null parent, or the addView call below fails.
    View root = inflater.inflate(R.layout.txt_detail_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TxtDetailTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still naming the view that was missing,
    // so only the first absent ID is reported.
    missingId: {
      id = R.id.back_img;
      ImageView backImg = rootView.findViewById(id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.follow_img;
      ImageView followImg = rootView.findViewById(id);
      if (followImg == null) {
        break missingId;
      }

      id = R.id.right_img;
      ImageView rightImg = rootView.findViewById(id);
      if (rightImg == null) {
        break missingId;
      }

      id = R.id.user_layout;
      LinearLayout userLayout = rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException.
      return new TxtDetailTitleBinding((RelativeLayout) rootView, (RelativeLayout) rootView, backImg, followImg, rightImg, userLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
