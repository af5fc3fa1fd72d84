/*
 * Wraps the wx_background layout, a RelativeLayout holding one Fresco SimpleDraweeView, for typed
 * access. inflate builds the tree, and bind checks that the wx_image child exists, returning the
 * binding or throwing a NullPointerException that names the missing ID.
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

public final class WxBackgroundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView wxImage;

  private WxBackgroundBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView wxImage) {
    this.rootView = rootView;
    this.wxImage = wxImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens below and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.wx_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wx_image;
      SimpleDraweeView wxImage = rootView.findViewById(id);
      if (wxImage == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type would fail
      // here with a ClassCastException.
      return new WxBackgroundBinding((RelativeLayout) rootView, wxImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
