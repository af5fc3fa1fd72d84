/*
 * Binds portrait_detail_activity, whose ConstraintLayout root holds nine plain views and three
 * included subtrees for loading, no-net and title, each wrapped in its own binding. The plain
 * views are TextViews, ImageViews, LinearLayouts and a RecyclerView. bind looks up the twelve ids
 * one by one, wraps each included subtree as soon as it is found and builds the instance only when
 * every lookup succeeds. Otherwise it throws NullPointerException naming the first missing id. The
 * inflate overloads create the tree and pass it to bind, so they fail the same way.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class PortraitDetailActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView collectCount;

  @NonNull
  public final ImageView collectIcon;

  @NonNull
  public final LinearLayout collectLayout;

  @NonNull
  public final ImageView commentButton;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView commentInputButton;

  /**
   * download_button is held as a LinearLayout, so the layout must declare it as a LinearLayout or
   * subclass. A Button there, for example, would make bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout downloadButton;

  @NonNull
  public final DetailLoadingContainerBinding loadingLayout;

  @NonNull
  public final DetailNoNetContainerBinding noNetLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final PortraitDetailTitleBinding titleLayout;

  private PortraitDetailActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView collectCount, @NonNull ImageView collectIcon, @NonNull LinearLayout collectLayout, @NonNull ImageView commentButton, @NonNull TextView commentCount, @NonNull TextView commentInputButton, @NonNull LinearLayout downloadButton, @NonNull DetailLoadingContainerBinding loadingLayout, @NonNull DetailNoNetContainerBinding noNetLayout, @NonNull RecyclerView recyclerView, @NonNull ImageView shareButton, @NonNull PortraitDetailTitleBinding titleLayout) {
    this.rootView = rootView;
    this.collectCount = collectCount;
    this.collectIcon = collectIcon;
    this.collectLayout = collectLayout;
    this.commentButton = commentButton;
    this.commentCount = commentCount;
    this.commentInputButton = commentInputButton;
    this.downloadButton = downloadButton;
    this.loadingLayout = loadingLayout;
    this.noNetLayout = noNetLayout;
    this.recyclerView = recyclerView;
    this.shareButton = shareButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortraitDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortraitDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout parameters from it while
    // keeping the root as the returned view. bind then casts that view, not the parent.
    View root = inflater.inflate(R.layout.portrait_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortraitDetailActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so a break reports the first gap in the order shown.
    // For example, if share_button and title_layout are both absent, share_button, checked
    // eleventh, appears in the message.
    missingId: {
      id = R.id.collect_count;
      TextView collectCount = rootView.findViewById(id);
      if (collectCount == null) {
        break missingId;
      }

      id = R.id.collect_icon;
      ImageView collectIcon = rootView.findViewById(id);
      if (collectIcon == null) {
        break missingId;
      }

      id = R.id.collect_layout;
      LinearLayout collectLayout = rootView.findViewById(id);
      if (collectLayout == null) {
        break missingId;
      }

      id = R.id.comment_button;
      ImageView commentButton = rootView.findViewById(id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = rootView.findViewById(id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.comment_input_button;
      TextView commentInputButton = rootView.findViewById(id);
      if (commentInputButton == null) {
        break missingId;
      }

      id = R.id.download_button;
      LinearLayout downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }
      // The subtree is wrapped as soon as it is found, so any exception from
      // DetailLoadingContainerBinding.bind surfaces before no_net_layout and the later ids are
      // checked.
      DetailLoadingContainerBinding binding_loadingLayout = DetailLoadingContainerBinding.bind(loadingLayout);

      id = R.id.no_net_layout;
      View noNetLayout = rootView.findViewById(id);
      if (noNetLayout == null) {
        break missingId;
      }
      DetailNoNetContainerBinding binding_noNetLayout = DetailNoNetContainerBinding.bind(noNetLayout);

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // The stored value is the PortraitDetailTitleBinding, not the raw view, so title children
      // are reached through that binding.
      PortraitDetailTitleBinding binding_titleLayout = PortraitDetailTitleBinding.bind(titleLayout);

      // The root is cast to ConstraintLayout only after all twelve lookups pass; another root type
      // throws ClassCastException here.
      return new PortraitDetailActivityBinding((ConstraintLayout) rootView, collectCount, collectIcon, collectLayout, commentButton, commentCount, commentInputButton, downloadButton, binding_loadingLayout, binding_noNetLayout, recyclerView, shareButton, binding_titleLayout);
    }
    // getResourceName turns the saved id into a name such as "<package>:id/share_button" for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
