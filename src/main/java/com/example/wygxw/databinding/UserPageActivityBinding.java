/*
 * Declares the typed view fields and the bindable userInfo variable for the user_page_activity
 * data-binding layout, and leaves setUserInfo and the binding logic to a concrete subclass. Every
 * inflate overload ends in inflateInternal with the same layout id, and every bind overload ends
 * in the library's bind with that id, casting the result. The overloads without a component
 * argument pass the library's default component. The view fields are assigned once, in the
 * constructor, from views the subclass has already located.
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
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.example.wygxw.R;
import com.example.wygxw.bean.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class UserPageActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView autograph;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final LinearLayout classifyTab;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final TextView fansCount;

  @NonNull
  public final LinearLayout fansLayout;

  @NonNull
  public final TextView follow;

  @NonNull
  public final TextView followCount;

  @NonNull
  public final LinearLayout followFans;

  @NonNull
  public final LinearLayout followLayout;

  @NonNull
  public final FrameLayout headLayout;

  @NonNull
  public final LinearLayout layoutFollow;

  @NonNull
  public final RelativeLayout nickname;

  @NonNull
  public final SimpleDraweeView page;

  @NonNull
  public final SimpleDraweeView portrait;

  @NonNull
  public final LinearLayout praiseLl;

  @NonNull
  public final TextView praiseNumTv;

  @NonNull
  public final ImageView sex;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView userNickname;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LottieAnimationView vipImage;

  @Bindable
  protected UserInfo mUserInfo;

  /**
   * Receives views already found by the subclass, in the order of this parameter list; swapping
   * two arguments of the same type, such as the many LinearLayout ones, would still compile but
   * bind the wrong views. _localFieldCount is passed straight to the base class.
   */
  protected UserPageActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, TextView autograph, View bottomLine, LinearLayout classifyTab,
      CollapsingToolbarLayout collapsing, TextView fansCount, LinearLayout fansLayout,
      TextView follow, TextView followCount, LinearLayout followFans, LinearLayout followLayout,
      FrameLayout headLayout, LinearLayout layoutFollow, RelativeLayout nickname,
      SimpleDraweeView page, SimpleDraweeView portrait, LinearLayout praiseLl,
      TextView praiseNumTv, ImageView sex, Toolbar toolbar, TextView userNickname,
      ViewPager viewPager, LottieAnimationView vipImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.autograph = autograph;
    this.bottomLine = bottomLine;
    this.classifyTab = classifyTab;
    this.collapsing = collapsing;
    this.fansCount = fansCount;
    this.fansLayout = fansLayout;
    this.follow = follow;
    this.followCount = followCount;
    this.followFans = followFans;
    this.followLayout = followLayout;
    this.headLayout = headLayout;
    this.layoutFollow = layoutFollow;
    this.nickname = nickname;
    this.page = page;
    this.portrait = portrait;
    this.praiseLl = praiseLl;
    this.praiseNumTv = praiseNumTv;
    this.sex = sex;
    this.toolbar = toolbar;
    this.userNickname = userNickname;
    this.viewPager = viewPager;
    this.vipImage = vipImage;
  }

  /**
   * The subclass's version also marks the bindings dirty and requests a rebind; writing mUserInfo
   * directly would skip that, and the views would not update.
   */
  public abstract void setUserInfo(@Nullable UserInfo userInfo);

  @Nullable
  public UserInfo getUserInfo() {
    return mUserInfo;
  }

  @NonNull
  public static UserPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component, so the parent-less
    // inflation paths share one implementation.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static UserPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same delegation for the parent-aware form; the root and attach flag are passed through
    // unchanged to the library.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UserPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here must stay in step with the cast type; inflateInternal returns the binding
    // the library creates for that layout.
    return ViewDataBinding.<UserPageActivityBinding>inflateInternal(inflater, R.layout.user_page_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static UserPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UserPageActivityBinding>inflateInternal(inflater, R.layout.user_page_activity, null, false, component);
  }

  public static UserPageActivityBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads without one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserPageActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from user_page_activity; the layout id is what the
    // library uses to choose the binding for that view.
    return (UserPageActivityBinding)bind(component, view, R.layout.user_page_activity);
  }
}
