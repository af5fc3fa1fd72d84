/*
 * Holds the single image view of the qq_background layout together with its RelativeLayout root.
 * inflate loads the layout, and bind looks up the image by id, throwing if it is absent.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class QqBackgroundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView qqImage;

  private QqBackgroundBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView qqImage) {
    this.rootView = rootView;
    this.qqImage = qqImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QqBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QqBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here. Attaching happens on the next lines and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.qq_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QqBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.qq_image;
      // findViewById searches the root and all its descendants, so the image may sit at any depth
      // in the layout.
      SimpleDraweeView qqImage = rootView.findViewById(id);
      if (qqImage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new QqBackgroundBinding((RelativeLayout) rootView, qqImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
