/*
 * Gives typed access to the thirteen named views of detail_portrait_head_layout. Besides title,
 * classify, content id, labels, image list, comments and avatar, it has two sort tabs (ascending,
 * descending) and two column-count tabs (two, four). inflate only creates the tree and optionally
 * attaches it. bind then checks every id in a fixed order and builds the binding, so a returned
 * binding never holds a null view.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.example.wygxw.ui.widget.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views are fixed when bind runs. Callers that rebuild the tree need a new binding from bind
 * rather than reusing this one.
 */
public final class DetailPortraitHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView classifyName;

  @NonNull
  public final TextView commentCountText;

  @NonNull
  public final TextView commentInput;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final TextView contentId;

  @NonNull
  public final TextView fourColumnTab;

  @NonNull
  public final RecyclerView imageList;

  @NonNull
  public final FlowLayout labelLayout;

  @NonNull
  public final SimpleDraweeView myAvatar;

  @NonNull
  public final TextView sortAscTab;

  @NonNull
  public final TextView sortDescTab;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView twoColumnTab;

  /**
   * Only bind calls this constructor, after checking every argument for null.
   */
  private DetailPortraitHeadLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView classifyName, @NonNull TextView commentCountText, @NonNull TextView commentInput, @NonNull RecyclerView commentList, @NonNull TextView contentId, @NonNull TextView fourColumnTab, @NonNull RecyclerView imageList, @NonNull FlowLayout labelLayout, @NonNull SimpleDraweeView myAvatar, @NonNull TextView sortAscTab, @NonNull TextView sortDescTab, @NonNull TextView titleText, @NonNull TextView twoColumnTab) {
    this.rootView = rootView;
    this.classifyName = classifyName;
    this.commentCountText = commentCountText;
    this.commentInput = commentInput;
    this.commentList = commentList;
    this.contentId = contentId;
    this.fourColumnTab = fourColumnTab;
    this.imageList = imageList;
    this.labelLayout = labelLayout;
    this.myAvatar = myAvatar;
    this.sortAscTab = sortAscTab;
    this.sortDescTab = sortDescTab;
    this.titleText = titleText;
    this.twoColumnTab = twoColumnTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPortraitHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPortraitHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached, with parent used only for layout parameters. The explicit
    // addView below attaches it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.detail_portrait_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPortraitHeadLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and the first null breaks out of the block. id keeps that
    // id, so the error names only the earliest missing view. For example, if both sort_asc_tab and
    // two_column_tab were absent, only sort_asc_tab would be reported.
    missingId: {
      id = R.id.classify_name;
      TextView classifyName = rootView.findViewById(id);
      if (classifyName == null) {
        break missingId;
      }

      id = R.id.comment_count_text;
      TextView commentCountText = rootView.findViewById(id);
      if (commentCountText == null) {
        break missingId;
      }

      id = R.id.comment_input;
      TextView commentInput = rootView.findViewById(id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.comment_list;
      RecyclerView commentList = rootView.findViewById(id);
      if (commentList == null) {
        break missingId;
      }

      id = R.id.content_id;
      TextView contentId = rootView.findViewById(id);
      if (contentId == null) {
        break missingId;
      }

      id = R.id.four_column_tab;
      TextView fourColumnTab = rootView.findViewById(id);
      if (fourColumnTab == null) {
        break missingId;
      }

      id = R.id.image_list;
      RecyclerView imageList = rootView.findViewById(id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.label_layout;
      FlowLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.my_avatar;
      SimpleDraweeView myAvatar = rootView.findViewById(id);
      if (myAvatar == null) {
        break missingId;
      }

      id = R.id.sort_asc_tab;
      TextView sortAscTab = rootView.findViewById(id);
      if (sortAscTab == null) {
        break missingId;
      }

      id = R.id.sort_desc_tab;
      TextView sortDescTab = rootView.findViewById(id);
      if (sortDescTab == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.two_column_tab;
      TextView twoColumnTab = rootView.findViewById(id);
      if (twoColumnTab == null) {
        break missingId;
      }

      // This is reached only after all thirteen views were found. A root that is not a
      // ConstraintLayout throws ClassCastException at this cast.
      return new DetailPortraitHeadLayoutBinding((ConstraintLayout) rootView, classifyName, commentCountText, commentInput, commentList, contentId, fourColumnTab, imageList, labelLayout, myAvatar, sortAscTab, sortDescTab, titleText, twoColumnTab);
    }
    // The message carries the full resource name of the missing id, such as one ending in
    // id/four_column_tab, rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
