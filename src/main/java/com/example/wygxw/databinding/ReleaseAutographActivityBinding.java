/*
 * Gives typed access to the release_autograph_activity layout: a nested title bar binding, two
 * FlowLayouts, three EditTexts, two LinearLayouts holding content, a FrameLayout, a
 * SimpleDraweeView, a plain View and a TextView. inflate loads the layout and passes its root to
 * bind, which resolves each id in turn and builds the object only when every view is present. The
 * title bar is bound through ReleaseTitleBarBinding.bind on the view found under title_bar, so
 * that binding's own checks run inside this one.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class ReleaseAutographActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding rather than a view: its getRoot() is the view found under the title_bar id, and its
   * fields reach that included layout's children.
   */
  @NonNull
  public final ReleaseTitleBarBinding titleBar;

  @NonNull
  public final com.example.wygxw.ui.widget.FlowLayout classifyLayout;

  @NonNull
  public final android.widget.EditText contentEdit;

  @NonNull
  public final android.widget.EditText contentOneEdit;

  @NonNull
  public final android.widget.LinearLayout contentOneLayout;

  @NonNull
  public final android.widget.EditText contentTwoEdit;

  @NonNull
  public final android.widget.LinearLayout contentTwoLayout;

  /**
   * Typed as View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final android.view.View imgCover;

  @NonNull
  public final android.widget.FrameLayout imgLayout;

  @NonNull
  public final com.facebook.drawee.view.SimpleDraweeView imgView;

  @NonNull
  public final android.widget.LinearLayout labelArea;

  @NonNull
  public final com.example.wygxw.ui.widget.FlowLayout labelLayout;

  @NonNull
  public final android.widget.TextView selectImgBtn;

  private ReleaseAutographActivityBinding(@NonNull LinearLayout rootView, @NonNull ReleaseTitleBarBinding titleBar, @NonNull com.example.wygxw.ui.widget.FlowLayout classifyLayout, @NonNull android.widget.EditText contentEdit, @NonNull android.widget.EditText contentOneEdit, @NonNull android.widget.LinearLayout contentOneLayout, @NonNull android.widget.EditText contentTwoEdit, @NonNull android.widget.LinearLayout contentTwoLayout, @NonNull android.view.View imgCover, @NonNull android.widget.FrameLayout imgLayout, @NonNull com.facebook.drawee.view.SimpleDraweeView imgView, @NonNull android.widget.LinearLayout labelArea, @NonNull com.example.wygxw.ui.widget.FlowLayout labelLayout, @NonNull android.widget.TextView selectImgBtn) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.classifyLayout = classifyLayout;
    this.contentEdit = contentEdit;
    this.contentOneEdit = contentOneEdit;
    this.contentOneLayout = contentOneLayout;
    this.contentTwoEdit = contentTwoEdit;
    this.contentTwoLayout = contentTwoLayout;
    this.imgCover = imgCover;
    this.imgLayout = imgLayout;
    this.imgView = imgView;
    this.labelArea = labelArea;
    this.labelLayout = labelLayout;
    this.selectImgBtn = selectImgBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReleaseAutographActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReleaseAutographActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand with addView rather than passed to the inflater, so parent
    // must be non-null whenever it is true.
    View root = inflater.inflate(R.layout.release_autograph_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReleaseAutographActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      // Found as a plain View because it is only passed on to ReleaseTitleBarBinding.bind, which
      // in turn casts it to RelativeLayout.
      View titleBar_ = rootView.findViewById(id);
      if (titleBar_ == null) {
        break missingId;
      }
      // If the included title bar lacks back_btn, right_btn or title_tv, the NullPointerException
      // comes from the nested bind and names that inner id. The remaining lookups here are then
      // skipped.
      ReleaseTitleBarBinding titleBar = ReleaseTitleBarBinding.bind(titleBar_);

      // Each lookup records its id first. A break from any null check below then jumps past the
      // constructor to the throw, with id naming the view that was missing.
      id = R.id.classify_layout;
      com.example.wygxw.ui.widget.FlowLayout classifyLayout = rootView.findViewById(id);
      if (classifyLayout == null) {
        break missingId;
      }

      id = R.id.content_edit;
      android.widget.EditText contentEdit = rootView.findViewById(id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.content_one_edit;
      android.widget.EditText contentOneEdit = rootView.findViewById(id);
      if (contentOneEdit == null) {
        break missingId;
      }

      id = R.id.content_one_layout;
      android.widget.LinearLayout contentOneLayout = rootView.findViewById(id);
      if (contentOneLayout == null) {
        break missingId;
      }

      id = R.id.content_two_edit;
      android.widget.EditText contentTwoEdit = rootView.findViewById(id);
      if (contentTwoEdit == null) {
        break missingId;
      }

      id = R.id.content_two_layout;
      android.widget.LinearLayout contentTwoLayout = rootView.findViewById(id);
      if (contentTwoLayout == null) {
        break missingId;
      }

      id = R.id.img_cover;
      android.view.View imgCover = rootView.findViewById(id);
      if (imgCover == null) {
        break missingId;
      }

      id = R.id.img_layout;
      android.widget.FrameLayout imgLayout = rootView.findViewById(id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.img_view;
      com.facebook.drawee.view.SimpleDraweeView imgView = rootView.findViewById(id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.label_area;
      android.widget.LinearLayout labelArea = rootView.findViewById(id);
      if (labelArea == null) {
        break missingId;
      }

      id = R.id.label_layout;
      com.example.wygxw.ui.widget.FlowLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.select_img_btn;
      android.widget.TextView selectImgBtn = rootView.findViewById(id);
      if (selectImgBtn == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException even after every
      // lookup has passed.
      return new ReleaseAutographActivityBinding((LinearLayout) rootView, titleBar, classifyLayout, contentEdit, contentOneEdit, contentOneLayout, contentTwoEdit, contentTwoLayout, imgCover, imgLayout, imgView, labelArea, labelLayout, selectImgBtn);
    }
    // Reached only through a break. getResourceName gives the readable package:type/name form of
    // id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
