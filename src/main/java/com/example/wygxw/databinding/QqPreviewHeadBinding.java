/*
 * Binds the qq_preview_head layout: four SimpleDraweeViews and one plain View found under a
 * RelativeLayout root. The inflate overloads load that layout and defer to bind. bind looks the
 * five children up in a fixed order and stops at the first id it cannot find, reporting that id by
 * its resource name in a NullPointerException.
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

public final class QqPreviewHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView qqHead1;

  @NonNull
  public final SimpleDraweeView qqHead2;

  @NonNull
  public final SimpleDraweeView qqHead3;

  @NonNull
  public final SimpleDraweeView qqHead4;

  /**
   * Declared as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View qqStatuView;

  private QqPreviewHeadBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView qqHead1, @NonNull SimpleDraweeView qqHead2, @NonNull SimpleDraweeView qqHead3, @NonNull SimpleDraweeView qqHead4, @NonNull View qqStatuView) {
    this.rootView = rootView;
    this.qqHead1 = qqHead1;
    this.qqHead2 = qqHead2;
    this.qqHead3 = qqHead3;
    this.qqHead4 = qqHead4;
    this.qqStatuView = qqStatuView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QqPreviewHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QqPreviewHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qq_preview_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QqPreviewHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from qq_head1 to qq_head4, then qq_statu_view, and only the first missing id
      // is reported. For example, if both qq_head2 and qq_head4 are absent, the message names
      // qq_head2.
      id = R.id.qq_head1;
      SimpleDraweeView qqHead1 = rootView.findViewById(id);
      if (qqHead1 == null) {
        break missingId;
      }

      id = R.id.qq_head2;
      SimpleDraweeView qqHead2 = rootView.findViewById(id);
      if (qqHead2 == null) {
        break missingId;
      }

      id = R.id.qq_head3;
      SimpleDraweeView qqHead3 = rootView.findViewById(id);
      if (qqHead3 == null) {
        break missingId;
      }

      id = R.id.qq_head4;
      SimpleDraweeView qqHead4 = rootView.findViewById(id);
      if (qqHead4 == null) {
        break missingId;
      }

      id = R.id.qq_statu_view;
      View qqStatuView = rootView.findViewById(id);
      if (qqStatuView == null) {
        break missingId;
      }

      // Built only when all five lookups succeeded. The private constructor leaves bind and the
      // inflate overloads as the only ways to get an instance.
      return new QqPreviewHeadBinding((RelativeLayout) rootView, qqHead1, qqHead2, qqHead3, qqHead4, qqStatuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
