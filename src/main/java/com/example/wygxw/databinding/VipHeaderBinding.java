/*
 * Declares the typed view fields and the bindable userInfo variable for the vip_header
 * data-binding layout, and leaves setUserInfo and the binding logic to a concrete subclass. Each
 * inflate overload reaches inflateInternal with the vip_header layout id, and each bind overload
 * reaches the library's bind with that id and casts the result. The overloads without a component
 * use the library's default one.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.wygxw.R;
import com.example.wygxw.bean.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class VipHeaderBinding extends ViewDataBinding {
  @NonNull
  public final View bgView;

  @NonNull
  public final View cardView;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LottieAnimationView openVipLav;

  @NonNull
  public final LottieAnimationView openVipLavTwo;

  @NonNull
  public final SimpleDraweeView portraitSv;

  @NonNull
  public final TextView vipStateTv;

  @NonNull
  public final ImageView vipTagLav;

  /**
   * Current user as last set, possibly null; getUserInfo returns it and the subclass reads it when
   * rebinding.
   */
  @Bindable
  protected UserInfo mUserInfo;

  /**
   * openVipLav1 is stored as openVipLavTwo; the two animation views share a type, so the argument
   * order alone decides which is which.
   */
  protected VipHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgView, View cardView, TextView contentTv, TextView nameTv,
      LottieAnimationView openVipLav, LottieAnimationView openVipLav1,
      SimpleDraweeView portraitSv, TextView vipStateTv, ImageView vipTagLav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgView = bgView;
    this.cardView = cardView;
    this.contentTv = contentTv;
    this.nameTv = nameTv;
    this.openVipLav = openVipLav;
    this.openVipLavTwo = openVipLav1;
    this.portraitSv = portraitSv;
    this.vipStateTv = vipStateTv;
    this.vipTagLav = vipTagLav;
  }

  /**
   * The subclass's version also marks the bindings dirty and requests a rebind, so the user should
   * be set through it rather than through the field.
   */
  public abstract void setUserInfo(@Nullable UserInfo userInfo);

  @Nullable
  public UserInfo getUserInfo() {
    return mUserInfo;
  }

  @NonNull
  public static VipHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VipHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VipHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id must match the cast type; every inflate overload funnels here or into the
    // overload below.
    return ViewDataBinding.<VipHeaderBinding>inflateInternal(inflater, R.layout.vip_header, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VipHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VipHeaderBinding>inflateInternal(inflater, R.layout.vip_header, null, false, component);
  }

  public static VipHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VipHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from vip_header.
    return (VipHeaderBinding)bind(component, view, R.layout.vip_header);
  }
}
