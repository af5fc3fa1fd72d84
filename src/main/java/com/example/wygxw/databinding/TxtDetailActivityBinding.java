/*
 * Exposes the txt_detail_activity layout as twenty-two public fields: twenty views looked up by
 * id, a nested title bar binding, and rootLayout, which is the root itself. Both inflate overloads
 * load the layout and hand its root to bind. bind resolves the ids in alphabetical order, binds
 * the included title bar through TxtDetailTitleBinding.bind, and constructs the object only once
 * every lookup has returned a view. The first missing id ends the search and is reported by
 * resource name in a NullPointerException.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.example.wygxw.ui.widget.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public final class TxtDetailActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Never looked up: bind passes the root in for both rootView and this field, so the two refer to
   * the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView classifyName;

  @NonNull
  public final ImageView collectImg;

  @NonNull
  public final TextView collectNum;

  @NonNull
  public final TextView commentNum;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView contentId;

  @NonNull
  public final TextView copyBtn;

  @NonNull
  public final ImageView followImg;

  @NonNull
  public final RecyclerView imgRecycler;

  @NonNull
  public final FlowLayout labelLayout;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final TextView noImgView;

  @NonNull
  public final SimpleDraweeView portraitImg;

  @NonNull
  public final TextView posterBtn;

  @NonNull
  public final TextView previousBtn;

  @NonNull
  public final RecyclerView recommendRecycler;

  @NonNull
  public final TextView releaseTime;

  @NonNull
  public final TextView saveImgBtn;

  /**
   * A nested binding built from the view found under title_bar. Its own fields reach the included
   * layout's children.
   */
  @NonNull
  public final TxtDetailTitleBinding titleBar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vipImg;

  private TxtDetailActivityBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootLayout, @NonNull TextView classifyName, @NonNull ImageView collectImg, @NonNull TextView collectNum, @NonNull TextView commentNum, @NonNull FrameLayout contentContainer, @NonNull TextView contentId, @NonNull TextView copyBtn, @NonNull ImageView followImg, @NonNull RecyclerView imgRecycler, @NonNull FlowLayout labelLayout, @NonNull TextView nextBtn, @NonNull TextView noImgView, @NonNull SimpleDraweeView portraitImg, @NonNull TextView posterBtn, @NonNull TextView previousBtn, @NonNull RecyclerView recommendRecycler, @NonNull TextView releaseTime, @NonNull TextView saveImgBtn, @NonNull TxtDetailTitleBinding titleBar, @NonNull TextView userName, @NonNull ImageView vipImg) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.classifyName = classifyName;
    this.collectImg = collectImg;
    this.collectNum = collectNum;
    this.commentNum = commentNum;
    this.contentContainer = contentContainer;
    this.contentId = contentId;
    this.copyBtn = copyBtn;
    this.followImg = followImg;
    this.imgRecycler = imgRecycler;
    this.labelLayout = labelLayout;
    this.nextBtn = nextBtn;
    this.noImgView = noImgView;
    this.portraitImg = portraitImg;
    this.posterBtn = posterBtn;
    this.previousBtn = previousBtn;
    this.recommendRecycler = recommendRecycler;
    this.releaseTime = releaseTime;
    this.saveImgBtn = saveImgBtn;
    this.titleBar = titleBar;
    this.userName = userName;
    this.vipImg = vipImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TxtDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TxtDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the inflated root. The actual attach is the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.txt_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TxtDetailActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the id before looking it up, so after a break the throw below can name
      // exactly the view that returned null. For example, if copy_btn is missing, id holds
      // R.id.copy_btn and nothing from follow_img onward is searched.
      id = R.id.classify_name;
      TextView classifyName = rootView.findViewById(id);
      if (classifyName == null) {
        break missingId;
      }

      id = R.id.collect_img;
      ImageView collectImg = rootView.findViewById(id);
      if (collectImg == null) {
        break missingId;
      }

      id = R.id.collect_num;
      TextView collectNum = rootView.findViewById(id);
      if (collectNum == null) {
        break missingId;
      }

      id = R.id.comment_num;
      TextView commentNum = rootView.findViewById(id);
      if (commentNum == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_id;
      TextView contentId = rootView.findViewById(id);
      if (contentId == null) {
        break missingId;
      }

      id = R.id.copy_btn;
      TextView copyBtn = rootView.findViewById(id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.follow_img;
      ImageView followImg = rootView.findViewById(id);
      if (followImg == null) {
        break missingId;
      }

      // findViewById returns the first match in a depth-first walk of the tree, so an id that
      // appears twice binds to whichever comes first.
      id = R.id.img_recycler;
      RecyclerView imgRecycler = rootView.findViewById(id);
      if (imgRecycler == null) {
        break missingId;
      }

      id = R.id.label_layout;
      FlowLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.no_img_view;
      TextView noImgView = rootView.findViewById(id);
      if (noImgView == null) {
        break missingId;
      }

      id = R.id.portrait_img;
      SimpleDraweeView portraitImg = rootView.findViewById(id);
      if (portraitImg == null) {
        break missingId;
      }

      id = R.id.poster_btn;
      TextView posterBtn = rootView.findViewById(id);
      if (posterBtn == null) {
        break missingId;
      }

      id = R.id.previous_btn;
      TextView previousBtn = rootView.findViewById(id);
      if (previousBtn == null) {
        break missingId;
      }

      id = R.id.recommend_recycler;
      RecyclerView recommendRecycler = rootView.findViewById(id);
      if (recommendRecycler == null) {
        break missingId;
      }

      id = R.id.release_time;
      TextView releaseTime = rootView.findViewById(id);
      if (releaseTime == null) {
        break missingId;
      }

      id = R.id.save_img_btn;
      TextView saveImgBtn = rootView.findViewById(id);
      if (saveImgBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method unchanged, so the lookups
      // for user_name and vip_img do not run.
      TxtDetailTitleBinding binding_titleBar = TxtDetailTitleBinding.bind(titleBar);

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vip_img;
      ImageView vipImg = rootView.findViewById(id);
      if (vipImg == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as rootLayout. The RelativeLayout cast throws
      // ClassCastException if bind is handed a view of another type.
      return new TxtDetailActivityBinding((RelativeLayout) rootView, (RelativeLayout) rootView, classifyName, collectImg, collectNum, commentNum, contentContainer, contentId, copyBtn, followImg, imgRecycler, labelLayout, nextBtn, noImgView, portraitImg, posterBtn, previousBtn, recommendRecycler, releaseTime, saveImgBtn, binding_titleBar, userName, vipImg);
    }
    // Reached only through a break. getResourceName converts the int id into package:type/name for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
