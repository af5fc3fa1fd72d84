/*
 * Gives typed access to the views of lovers_portrait_metting_head_layout: two LinearLayouts, a
 * RecyclerView, a SimpleDraweeView and a TextView under a LinearLayout root. bind resolves the
 * five ids one after another and stops at the first gap, so a binding exists only when all five
 * views are present. The inflate overloads create the tree and route it through bind. The
 * single-argument form inflates with no parent.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class LoversPortraitMettingHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bestLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView imgRecyclerView;

  @NonNull
  public final SimpleDraweeView portraitImg;

  @NonNull
  public final TextView userNameText;

  private LoversPortraitMettingHeadLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bestLayout, @NonNull LinearLayout emptyLayout,
      @NonNull RecyclerView imgRecyclerView, @NonNull SimpleDraweeView portraitImg,
      @NonNull TextView userNameText) {
    this.rootView = rootView;
    this.bestLayout = bestLayout;
    this.emptyLayout = emptyLayout;
    this.imgRecyclerView = imgRecyclerView;
    this.portraitImg = portraitImg;
    this.userNameText = userNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoversPortraitMettingHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoversPortraitMettingHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout parameters, because attachToRoot is false. The root is
    // attached by hand just after, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.lovers_portrait_metting_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoversPortraitMettingHeadLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order best_layout, empty_layout, img_recycler_view, portrait_img,
    // user_name_text. With empty_layout and user_name_text both missing, the exception names
    // empty_layout, since the block is left at the first null.
    missingId: {
      id = R.id.best_layout;
      LinearLayout bestLayout = rootView.findViewById(id);
      if (bestLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.img_recycler_view;
      RecyclerView imgRecyclerView = rootView.findViewById(id);
      if (imgRecyclerView == null) {
        break missingId;
      }

      id = R.id.portrait_img;
      // If the view with this id cannot be assigned to SimpleDraweeView, this assignment throws
      // ClassCastException instead of taking the missing-id path.
      SimpleDraweeView portraitImg = rootView.findViewById(id);
      if (portraitImg == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = rootView.findViewById(id);
      if (userNameText == null) {
        break missingId;
      }

      return new LoversPortraitMettingHeadLayoutBinding((LinearLayout) rootView, bestLayout,
          emptyLayout, imgRecyclerView, portraitImg, userNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
