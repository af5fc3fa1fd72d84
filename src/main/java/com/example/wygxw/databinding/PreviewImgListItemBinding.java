/*
 * Wraps the preview_img_list_item layout, whose root is a SolveClickTouchConflictLayout holding
 * one SimpleDraweeView with id img_url, exposed as imgUrl. inflate builds the tree and bind checks
 * for that one child, returning the holder or throwing NullPointerException with the id's resource
 * name.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.example.wygxw.ui.widget.SolveClickTouchConflictLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public final class PreviewImgListItemBinding implements ViewBinding {
  @NonNull
  private final SolveClickTouchConflictLayout rootView;

  @NonNull
  public final SimpleDraweeView imgUrl;

  private PreviewImgListItemBinding(@NonNull SolveClickTouchConflictLayout rootView,
      @NonNull SimpleDraweeView imgUrl) {
    this.rootView = rootView;
    this.imgUrl = imgUrl;
  }

  @Override
  @NonNull
  public SolveClickTouchConflictLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewImgListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewImgListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preview_img_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewImgListItemBinding bind(@NonNull View rootView) {
    // With a single lookup, id always holds img_url when the block is left through break, so that
    // is the only name the exception can report.
    int id;
    missingId: {
      id = R.id.img_url;
      SimpleDraweeView imgUrl = rootView.findViewById(id);
      if (imgUrl == null) {
        break missingId;
      }

      // The cast demands a SolveClickTouchConflictLayout root. Binding a view of any other type
      // throws ClassCastException even when img_url is present.
      return new PreviewImgListItemBinding((SolveClickTouchConflictLayout) rootView, imgUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
