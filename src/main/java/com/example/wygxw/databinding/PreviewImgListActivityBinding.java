/*
 * Holds typed references to every id'd view in the preview_img_list_activity layout, rooted at a
 * RelativeLayout. These are text and image views, two LinearLayouts, a ViewPager, a FrameLayout, a
 * ConstraintLayout and four included sub-layouts wrapped in their own bindings. inflate creates
 * the view tree, optionally adds it to a parent, then hands it to bind, which does all lookups in
 * one pass. The first id that is not found stops the pass with a NullPointerException carrying
 * that id's resource name. A holder therefore exists only when every listed view, including the
 * included layouts' own children, was found.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.example.wygxw.R;

public final class PreviewImgListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView downloadTzzTv;

  @NonNull
  public final TextView itemCollect;

  @NonNull
  public final TextView itemComment;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Comes from the id linearlayout, which is a different id from the linear_layout behind
   * linearLayout, so the two fields point at two separate views.
   */
  @NonNull
  public final LinearLayout linearLayoutAlt;

  @NonNull
  public final ImageView loadDownImg;

  @NonNull
  public final TextView pageNumTv;

  @NonNull
  public final ImageView previewImg;

  /**
   * Binding of an included layout; that layout's own views are reached through this object's
   * fields rather than through this class.
   */
  @NonNull
  public final QqBackgroundBinding qqBackground;

  @NonNull
  public final QqPreviewHeadBinding qqPreview;

  @NonNull
  public final ImageView saveAnim;

  @NonNull
  public final ConstraintLayout saveAnimCl;

  @NonNull
  public final ImageView saveIconIv;

  @NonNull
  public final ImageView shareImg;

  @NonNull
  public final FrameLayout tencentAdFl;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView vipRemoveAdTv;

  @NonNull
  public final WxBackgroundBinding wxBackground;

  @NonNull
  public final WxPreviewHeadBinding wxPreview;

  /**
   * Arguments are positional and many share a type. Swapping two TextView or ImageView arguments
   * here, or at the call in bind, would compile but wire fields to the wrong views.
   */
  private PreviewImgListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView downloadTzzTv, @NonNull TextView itemCollect, @NonNull TextView itemComment,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearlayout,
      @NonNull ImageView loadDownImg, @NonNull TextView pageNumTv, @NonNull ImageView previewImg,
      @NonNull QqBackgroundBinding qqBackground, @NonNull QqPreviewHeadBinding qqPreview,
      @NonNull ImageView saveAnim, @NonNull ConstraintLayout saveAnimCl,
      @NonNull ImageView saveIconIv, @NonNull ImageView shareImg,
      @NonNull FrameLayout tencentAdFl, @NonNull ViewPager viewPager,
      @NonNull TextView vipRemoveAdTv, @NonNull WxBackgroundBinding wxBackground,
      @NonNull WxPreviewHeadBinding wxPreview) {
    this.rootView = rootView;
    this.downloadTzzTv = downloadTzzTv;
    this.itemCollect = itemCollect;
    this.itemComment = itemComment;
    this.linearLayout = linearLayout;
    this.linearLayoutAlt = linearlayout;
    this.loadDownImg = loadDownImg;
    this.pageNumTv = pageNumTv;
    this.previewImg = previewImg;
    this.qqBackground = qqBackground;
    this.qqPreview = qqPreview;
    this.saveAnim = saveAnim;
    this.saveAnimCl = saveAnimCl;
    this.saveIconIv = saveIconIv;
    this.shareImg = shareImg;
    this.tencentAdFl = tencentAdFl;
    this.viewPager = viewPager;
    this.vipRemoveAdTv = vipRemoveAdTv;
    this.wxBackground = wxBackground;
    this.wxPreview = wxPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewImgListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewImgListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so the root gets layout params
    // derived from parent. Attachment is done by addView below, which throws when attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.preview_img_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewImgListActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.download_tzz_tv;
      TextView downloadTzzTv = rootView.findViewById(id);
      if (downloadTzzTv == null) {
        break missingId;
      }

      id = R.id.item_collect;
      TextView itemCollect = rootView.findViewById(id);
      if (itemCollect == null) {
        break missingId;
      }

      id = R.id.item_comment;
      TextView itemComment = rootView.findViewById(id);
      if (itemComment == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearlayout;
      LinearLayout linearLayoutAlt = rootView.findViewById(id);
      if (linearLayoutAlt == null) {
        break missingId;
      }

      id = R.id.load_down_img;
      ImageView loadDownImg = rootView.findViewById(id);
      if (loadDownImg == null) {
        break missingId;
      }

      id = R.id.page_num_tv;
      TextView pageNumTv = rootView.findViewById(id);
      if (pageNumTv == null) {
        break missingId;
      }

      id = R.id.preview_img;
      ImageView previewImg = rootView.findViewById(id);
      if (previewImg == null) {
        break missingId;
      }

      id = R.id.qq_background;
      // Included layouts are found as plain Views because only their root id is looked up here;
      // the typed wrapper comes from the nested bind in the next step.
      View qqBackground = rootView.findViewById(id);
      if (qqBackground == null) {
        break missingId;
      }
      // The nested bind does its own lookups inside the included root and can throw its own
      // missing-view exception, which propagates out of this method uncaught.
      QqBackgroundBinding binding_qqBackground = QqBackgroundBinding.bind(qqBackground);

      id = R.id.qq_preview;
      View qqPreview = rootView.findViewById(id);
      if (qqPreview == null) {
        break missingId;
      }
      QqPreviewHeadBinding binding_qqPreview = QqPreviewHeadBinding.bind(qqPreview);

      id = R.id.save_anim;
      ImageView saveAnim = rootView.findViewById(id);
      if (saveAnim == null) {
        break missingId;
      }

      id = R.id.save_anim_cl;
      ConstraintLayout saveAnimCl = rootView.findViewById(id);
      if (saveAnimCl == null) {
        break missingId;
      }

      id = R.id.save_icon_iv;
      ImageView saveIconIv = rootView.findViewById(id);
      if (saveIconIv == null) {
        break missingId;
      }

      id = R.id.share_img;
      ImageView shareImg = rootView.findViewById(id);
      if (shareImg == null) {
        break missingId;
      }

      id = R.id.tencent_ad_fl;
      FrameLayout tencentAdFl = rootView.findViewById(id);
      if (tencentAdFl == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.vip_remove_ad_tv;
      TextView vipRemoveAdTv = rootView.findViewById(id);
      if (vipRemoveAdTv == null) {
        break missingId;
      }

      id = R.id.wx_background;
      View wxBackground = rootView.findViewById(id);
      if (wxBackground == null) {
        break missingId;
      }
      WxBackgroundBinding binding_wxBackground = WxBackgroundBinding.bind(wxBackground);

      id = R.id.wx_preview;
      View wxPreview = rootView.findViewById(id);
      if (wxPreview == null) {
        break missingId;
      }
      WxPreviewHeadBinding binding_wxPreview = WxPreviewHeadBinding.bind(wxPreview);

      // Reached only after all 19 lookups succeeded. The cast requires the layout root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new PreviewImgListActivityBinding((RelativeLayout) rootView, downloadTzzTv,
          itemCollect, itemComment, linearLayout, linearLayoutAlt, loadDownImg, pageNumTv,
          previewImg, binding_qqBackground, binding_qqPreview, saveAnim, saveAnimCl, saveIconIv,
          shareImg, tencentAdFl, viewPager, vipRemoveAdTv, binding_wxBackground, binding_wxPreview);
    }
    // getResourceName turns the last id tried into its full package:type/entry name, so a missing
    // save_anim gives a message ending in id/save_anim. If both item_comment and page_num_tv were
    // missing, only item_comment would be named, because the pass stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
