/*
 * Gives typed access to the nine named views of detail_picture_head_layout. These include title
 * and classify texts, content id, a label FlowLayout, an image list, a comment list, a comment
 * input and a portrait, all under one ConstraintLayout. Every instance comes from bind, which
 * looks up each view by id and throws when one is absent. Since the constructor is private, a
 * built binding has every field set.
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
 * The fields are final and filled once by the constructor. They keep pointing at the views found
 * during bind, even if the tree changes later.
 */
public final class DetailPictureHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView classifyName;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView commentInput;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final TextView contentId;

  @NonNull
  public final RecyclerView imgList;

  @NonNull
  public final FlowLayout labelLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final SimpleDraweeView userPortrait;

  private DetailPictureHeadLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView classifyName, @NonNull TextView commentCount, @NonNull TextView commentInput, @NonNull RecyclerView commentList, @NonNull TextView contentId, @NonNull RecyclerView imgList, @NonNull FlowLayout labelLayout, @NonNull TextView title, @NonNull SimpleDraweeView userPortrait) {
    this.rootView = rootView;
    this.classifyName = classifyName;
    this.commentCount = commentCount;
    this.commentInput = commentInput;
    this.commentList = commentList;
    this.contentId = contentId;
    this.imgList = imgList;
    this.labelLayout = labelLayout;
    this.title = title;
    this.userPortrait = userPortrait;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPictureHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPictureHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout parameters without
    // adding the view. The addView below does the attaching, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.detail_picture_head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPictureHeadLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the error path with id still holding the id just searched. So
    // the message names the first missing view in this order: classify_name, comment_count,
    // comment_input, comment_list, content_id, img_list, label_layout, title, user_portrait.
    missingId: {
      id = R.id.classify_name;
      TextView classifyName = rootView.findViewById(id);
      if (classifyName == null) {
        break missingId;
      }

      id = R.id.comment_count;
      TextView commentCount = rootView.findViewById(id);
      if (commentCount == null) {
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

      id = R.id.img_list;
      RecyclerView imgList = rootView.findViewById(id);
      if (imgList == null) {
        break missingId;
      }

      id = R.id.label_layout;
      FlowLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_portrait;
      SimpleDraweeView userPortrait = rootView.findViewById(id);
      if (userPortrait == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeeded. The cast throws ClassCastException
      // if the passed root is not a ConstraintLayout.
      return new DetailPictureHeadLayoutBinding((ConstraintLayout) rootView, classifyName, commentCount, commentInput, commentList, contentId, imgList, labelLayout, title, userPortrait);
    }
    // getResourceName turns the numeric id back into its package:type/entry name. For example, a
    // missing title view yields a message ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
