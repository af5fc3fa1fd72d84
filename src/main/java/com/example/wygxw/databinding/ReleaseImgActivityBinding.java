/*
 * Maps the release_img_activity layout onto typed fields: a RecyclerView, two FlowLayouts, an
 * EditText, a TextView, a LinearLayout and a nested title bar binding, all under a LinearLayout
 * root. Both inflate overloads load the layout and call bind. bind checks the ids in alphabetical
 * order and delegates the included title bar to ReleaseTitleBarBinding.bind, throwing
 * NullPointerException for the first id it cannot find.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.example.wygxw.ui.widget.FlowLayout;

public final class ReleaseImgActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlowLayout classifyLayout;

  @NonNull
  public final TextView classifyTitle;

  @NonNull
  public final RecyclerView imgRecycler;

  @NonNull
  public final LinearLayout labelContainer;

  @NonNull
  public final FlowLayout labelLayout;

  /**
   * Set from the nested binding built in bind, not from a view directly. Its root is the view with
   * id title_bar.
   */
  @NonNull
  public final ReleaseTitleBarBinding titleBar;

  @NonNull
  public final EditText titleEdit;

  private ReleaseImgActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FlowLayout classifyLayout, @NonNull TextView classifyTitle,
      @NonNull RecyclerView imgRecycler, @NonNull LinearLayout labelContainer,
      @NonNull FlowLayout labelLayout, @NonNull ReleaseTitleBarBinding titleBar,
      @NonNull EditText titleEdit) {
    this.rootView = rootView;
    this.classifyLayout = classifyLayout;
    this.classifyTitle = classifyTitle;
    this.imgRecycler = imgRecycler;
    this.labelContainer = labelContainer;
    this.labelLayout = labelLayout;
    this.titleBar = titleBar;
    this.titleEdit = titleEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReleaseImgActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReleaseImgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but the view is attached by the explicit
    // addView below. That call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.release_img_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReleaseImgActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.classify_layout;
      FlowLayout classifyLayout = rootView.findViewById(id);
      if (classifyLayout == null) {
        break missingId;
      }

      id = R.id.classify_title;
      TextView classifyTitle = rootView.findViewById(id);
      if (classifyTitle == null) {
        break missingId;
      }

      id = R.id.img_recycler;
      RecyclerView imgRecycler = rootView.findViewById(id);
      if (imgRecycler == null) {
        break missingId;
      }

      id = R.id.label_container;
      LinearLayout labelContainer = rootView.findViewById(id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.label_layout;
      FlowLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      // title_bar is checked after label_layout, so a layout missing both reports label_layout. A
      // failure inside the nested bind reports one of the title bar's inner ids instead.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Bound before title_edit is looked up, so an error in the included layout surfaces even if
      // title_edit is also absent.
      ReleaseTitleBarBinding binding_titleBar = ReleaseTitleBarBinding.bind(titleBar);

      id = R.id.title_edit;
      EditText titleEdit = rootView.findViewById(id);
      if (titleEdit == null) {
        break missingId;
      }

      return new ReleaseImgActivityBinding((LinearLayout) rootView, classifyLayout, classifyTitle,
          imgRecycler, labelContainer, labelLayout, binding_titleBar, titleEdit);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
