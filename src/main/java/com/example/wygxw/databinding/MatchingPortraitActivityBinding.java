/*
 * Binds the matching_portrait_activity layout by inflating it or taking an existing root, looking
 * up each required child by id, wrapping included sub-layouts in their own binding objects, and
 * exposing everything as final fields. Both inflate overloads end in bind, so bind is the single
 * place where the layout is checked. It checks the views in a fixed order and stops at the first
 * one that is absent, reporting that view's resource name. Once the object is built it holds no
 * mutable state, and every field refers to a view that was found.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.wygxw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class MatchingPortraitActivityBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to FrameLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Included sub-layouts are stored as their own binding objects rather than as raw views, so
   * their children are reached through these fields.
   */
  @NonNull
  public final LoversBannerLayoutBinding bannerInclude;

  @NonNull
  public final LoversBottomBtnLayoutBinding bottomBtnInclude;

  @NonNull
  public final LoversAdPopLayoutBinding bottomPop;

  @NonNull
  public final LoversAdPopLayout1Binding bottomPop1;

  @NonNull
  public final LoversChoosePopLayoutBinding choosePopLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final ConstraintLayout headerRl;

  @NonNull
  public final LoadingData1Binding load;

  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final RecyclerView loversPortraitRv;

  @NonNull
  public final SimpleDraweeView searchSv;

  @NonNull
  public final TextView timesTv1;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found.
   */
  private MatchingPortraitActivityBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull LoversBannerLayoutBinding bannerInclude,
      @NonNull LoversBottomBtnLayoutBinding bottomBtnInclude,
      @NonNull LoversAdPopLayoutBinding bottomPop, @NonNull LoversAdPopLayout1Binding bottomPop1,
      @NonNull LoversChoosePopLayoutBinding choosePopLayout,
      @NonNull CollapsingToolbarLayout collapsing, @NonNull ConstraintLayout headerRl,
      @NonNull LoadingData1Binding load, @NonNull LottieAnimationView lottie,
      @NonNull RecyclerView loversPortraitRv, @NonNull SimpleDraweeView searchSv,
      @NonNull TextView timesTv1, @NonNull TextView titleTv, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bannerInclude = bannerInclude;
    this.bottomBtnInclude = bottomBtnInclude;
    this.bottomPop = bottomPop;
    this.bottomPop1 = bottomPop1;
    this.choosePopLayout = choosePopLayout;
    this.collapsing = collapsing;
    this.headerRl = headerRl;
    this.load = load;
    this.lottie = lottie;
    this.loversPortraitRv = loversPortraitRv;
    this.searchSv = searchSv;
    this.timesTv1 = timesTv1;
    this.titleTv = titleTv;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static MatchingPortraitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MatchingPortraitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching is requested, so inflate returns
    // the layout's own root for bind instead of the parent; the parent here only supplies layout
    // params.
    View root = inflater.inflate(R.layout.matching_portrait_activity, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchingPortraitActivityBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so that after a break the error message names exactly the view
    // that was missing.
    int id;
    // Labelled block: each lookup that returns null breaks out, which skips the constructor call
    // and falls through to the throw below. Lookups run in this order, so if both appbar and
    // toolbar are absent, the reported id is appbar.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.banner_include;
      View bannerInclude = rootView.findViewById(R.id.banner_include);
      if (bannerInclude == null) {
        break missingId;
      }
      // The root view of the include is passed to the included layout's own bind, which applies
      // that layout's required-view checks and can throw for its children.
      com.example.wygxw.databinding.LoversBannerLayoutBinding bindingBannerInclude = LoversBannerLayoutBinding.bind(bannerInclude);

      id = R.id.bottom_btn_include;
      View bottomBtnInclude = rootView.findViewById(R.id.bottom_btn_include);
      if (bottomBtnInclude == null) {
        break missingId;
      }
      com.example.wygxw.databinding.LoversBottomBtnLayoutBinding bindingBottomBtnInclude = LoversBottomBtnLayoutBinding.bind(bottomBtnInclude);

      id = R.id.bottom_pop;
      View bottomPop = rootView.findViewById(R.id.bottom_pop);
      if (bottomPop == null) {
        break missingId;
      }
      com.example.wygxw.databinding.LoversAdPopLayoutBinding bindingBottomPop = LoversAdPopLayoutBinding.bind(bottomPop);

      id = R.id.bottom_pop1;
      View bottomPop1 = rootView.findViewById(R.id.bottom_pop1);
      if (bottomPop1 == null) {
        break missingId;
      }
      com.example.wygxw.databinding.LoversAdPopLayout1Binding bindingBottomPop1 = LoversAdPopLayout1Binding.bind(bottomPop1);

      id = R.id.choose_pop_layout;
      View choosePopLayout = rootView.findViewById(R.id.choose_pop_layout);
      if (choosePopLayout == null) {
        break missingId;
      }
      com.example.wygxw.databinding.LoversChoosePopLayoutBinding bindingChoosePopLayout = LoversChoosePopLayoutBinding.bind(choosePopLayout);

      id = R.id.collapsing;
      CollapsingToolbarLayout collapsing = rootView.findViewById(R.id.collapsing);
      if (collapsing == null) {
        break missingId;
      }

      id = R.id.header_rl;
      ConstraintLayout headerRl = rootView.findViewById(R.id.header_rl);
      if (headerRl == null) {
        break missingId;
      }

      id = R.id.load;
      View load = rootView.findViewById(R.id.load);
      if (load == null) {
        break missingId;
      }
      com.example.wygxw.databinding.LoadingData1Binding bindingLoad = LoadingData1Binding.bind(load);

      id = R.id.lottie;
      LottieAnimationView lottie = rootView.findViewById(R.id.lottie);
      if (lottie == null) {
        break missingId;
      }

      id = R.id.lovers_portrait_rv;
      RecyclerView loversPortraitRv = rootView.findViewById(R.id.lovers_portrait_rv);
      if (loversPortraitRv == null) {
        break missingId;
      }

      id = R.id.search_sv;
      SimpleDraweeView searchSv = rootView.findViewById(R.id.search_sv);
      if (searchSv == null) {
        break missingId;
      }

      id = R.id.times_tv1;
      TextView timesTv1 = rootView.findViewById(R.id.times_tv1);
      if (timesTv1 == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(R.id.title_tv);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new MatchingPortraitActivityBinding((FrameLayout) rootView, appbar,
          bindingBannerInclude, bindingBottomBtnInclude, bindingBottomPop, bindingBottomPop1,
          bindingChoosePopLayout, collapsing, headerRl, bindingLoad, lottie, loversPortraitRv, searchSv, timesTv1, titleTv,
          toolbar);
    }
    // Converts the numeric id into its full resource name for the message;
    // getResources().getResourceName throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here reports a layout that lacks a required id at bind time, instead of leaving a
    // null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
