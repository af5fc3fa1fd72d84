/*
 * Binds picture_detail_activity, whose ConstraintLayout root holds eight plain views, a
 * RecyclerView and three included subtrees (loading, no_net and title_bar) that get their own
 * bindings. bind resolves the twelve ids in a fixed order and wraps each included subtree in its
 * binding as soon as it is found. It constructs the instance only after every lookup succeeds.
 * Both inflate overloads end in bind, so an inflated tree missing any of these ids fails at once,
 * with the first missing id in the message.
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

public final class PictureDetailActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView collectIcon;

  @NonNull
  public final LinearLayout collectLayout;

  @NonNull
  public final TextView collectNum;

  @NonNull
  public final ImageView commentBtn;

  /**
   * The comment_layout view is held as a TextView, so the layout must declare it as a TextView or
   * a subclass. Anything else throws ClassCastException in bind.
   */
  @NonNull
  public final TextView commentLayout;

  @NonNull
  public final TextView commentNum;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final LinearLayout downloadLayout;

  @NonNull
  public final DetailLoadingLayoutBinding loading;

  @NonNull
  public final DetailNoNetLayoutBinding noNet;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final DetailTitleLayoutBinding titleBar;

  private PictureDetailActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView collectIcon, @NonNull LinearLayout collectLayout, @NonNull TextView collectNum, @NonNull ImageView commentBtn, @NonNull TextView commentLayout, @NonNull TextView commentNum, @NonNull ImageView deleteBtn, @NonNull LinearLayout downloadLayout, @NonNull DetailLoadingLayoutBinding loading, @NonNull DetailNoNetLayoutBinding noNet, @NonNull RecyclerView recyclerView, @NonNull DetailTitleLayoutBinding titleBar) {
    this.rootView = rootView;
    this.collectIcon = collectIcon;
    this.collectLayout = collectLayout;
    this.collectNum = collectNum;
    this.commentBtn = commentBtn;
    this.commentLayout = commentLayout;
    this.commentNum = commentNum;
    this.deleteBtn = deleteBtn;
    this.downloadLayout = downloadLayout;
    this.loading = loading;
    this.noNet = noNet;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PictureDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout's root as the returned view, so the ConstraintLayout
    // cast in bind applies to it rather than to the parent. The parent, if given, only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.picture_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureDetailActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns its id first, and a break leaves the last assigned id in place. With
    // both comment_num and recycler_view missing, the message names comment_num, which is checked
    // sixth.
    missingId: {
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

      id = R.id.collect_num;
      TextView collectNum = rootView.findViewById(id);
      if (collectNum == null) {
        break missingId;
      }

      id = R.id.comment_btn;
      ImageView commentBtn = rootView.findViewById(id);
      if (commentBtn == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      TextView commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }

      id = R.id.comment_num;
      TextView commentNum = rootView.findViewById(id);
      if (commentNum == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      ImageView deleteBtn = rootView.findViewById(id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.download_layout;
      LinearLayout downloadLayout = rootView.findViewById(id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found. An exception from
      // DetailLoadingLayoutBinding.bind therefore stops the method before no_net, recycler_view
      // and title_bar are checked.
      DetailLoadingLayoutBinding binding_loading = DetailLoadingLayoutBinding.bind(loading);

      id = R.id.no_net;
      View noNet = rootView.findViewById(id);
      if (noNet == null) {
        break missingId;
      }
      DetailNoNetLayoutBinding binding_noNet = DetailNoNetLayoutBinding.bind(noNet);

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      DetailTitleLayoutBinding binding_titleBar = DetailTitleLayoutBinding.bind(titleBar);

      // The root is cast only here, after all twelve lookups. A root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view
      // NullPointerException.
      return new PictureDetailActivityBinding((ConstraintLayout) rootView, collectIcon, collectLayout, collectNum, commentBtn, commentLayout, commentNum, deleteBtn, downloadLayout, binding_loading, binding_noNet, recyclerView, binding_titleBar);
    }
    // getResourceName yields the full name, such as "<package>:id/comment_num", which is appended
    // to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
