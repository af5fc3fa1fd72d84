/*
 * Wraps the wx_preview_head layout, whose four Fresco image views and one plain view become typed
 * fields. The inflate overloads build the tree and call bind, which looks up the five required
 * children in order: wx_head1 to wx_head4, then wx_statu_view. A binding is returned only when all
 * five exist. Otherwise a NullPointerException names the first missing ID and no binding is made.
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

public final class WxPreviewHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView wxHead1;

  @NonNull
  public final SimpleDraweeView wxHead2;

  @NonNull
  public final SimpleDraweeView wxHead3;

  @NonNull
  public final SimpleDraweeView wxHead4;

  /**
   * Typed as a plain View, so the layout may use any widget here, and the binding offers only View
   * methods on it.
   */
  @NonNull
  public final View wxStatuView;

  private WxPreviewHeadBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView wxHead1, @NonNull SimpleDraweeView wxHead2, @NonNull SimpleDraweeView wxHead3, @NonNull SimpleDraweeView wxHead4, @NonNull View wxStatuView) {
    this.rootView = rootView;
    this.wxHead1 = wxHead1;
    this.wxHead2 = wxHead2;
    this.wxHead3 = wxHead3;
    this.wxHead4 = wxHead4;
    this.wxStatuView = wxStatuView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxPreviewHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxPreviewHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself. attachToParent true instead calls addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.wx_preview_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxPreviewHeadBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so after a break id names exactly the view
    // that was not found.
    missingId: {
      id = R.id.wx_head1;
      SimpleDraweeView wxHead1 = rootView.findViewById(id);
      if (wxHead1 == null) {
        break missingId;
      }

      id = R.id.wx_head2;
      SimpleDraweeView wxHead2 = rootView.findViewById(id);
      if (wxHead2 == null) {
        break missingId;
      }

      id = R.id.wx_head3;
      SimpleDraweeView wxHead3 = rootView.findViewById(id);
      if (wxHead3 == null) {
        break missingId;
      }

      id = R.id.wx_head4;
      SimpleDraweeView wxHead4 = rootView.findViewById(id);
      if (wxHead4 == null) {
        break missingId;
      }

      id = R.id.wx_statu_view;
      View wxStatuView = rootView.findViewById(id);
      if (wxStatuView == null) {
        break missingId;
      }

      return new WxPreviewHeadBinding((RelativeLayout) rootView, wxHead1, wxHead2, wxHead3, wxHead4, wxStatuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
