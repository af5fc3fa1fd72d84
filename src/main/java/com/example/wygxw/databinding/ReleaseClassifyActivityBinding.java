/*
 * Declares the data-binding holder for release_classify_activity: final fields for nine views plus
 * a bindable UserInfo, with setUserInfo left to a subclass that turns the variable into view
 * updates. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and
 * both bind overloads end in ViewDataBinding.bind. The shorter forms fill in DataBindingUtil's
 * default component. The concrete instance comes back from those calls and is used through this
 * type.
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

import com.example.wygxw.R;
import com.example.wygxw.bean.UserInfo;

public abstract class ReleaseClassifyActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView nicknameTv;

  @NonNull
  public final ImageView openVipIv;

  @NonNull
  public final TextView pictureTv;

  @NonNull
  public final TextView portraitTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView txtTv;

  @NonNull
  public final TextView wallpaperTv;

  /**
   * Holds the last value passed to setUserInfo and is null until then. It is protected so the
   * subclass can read it while applying bindings.
   */
  @Bindable
  protected UserInfo mUserInfo;

  /**
   * The parameter title is stored in titleTv. Like all nine view arguments it is matched by
   * position, so its order must agree with the call in the subclass.
   */
  protected ReleaseClassifyActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeIv, TextView contentTv, TextView nicknameTv, ImageView openVipIv,
      TextView pictureTv, TextView portraitTv, TextView title, TextView txtTv,
      TextView wallpaperTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIv = closeIv;
    this.contentTv = contentTv;
    this.nicknameTv = nicknameTv;
    this.openVipIv = openVipIv;
    this.pictureTv = pictureTv;
    this.portraitTv = portraitTv;
    this.titleTv = title;
    this.txtTv = txtTv;
    this.wallpaperTv = wallpaperTv;
  }

  public abstract void setUserInfo(@Nullable UserInfo userInfo);

  @Nullable
  public UserInfo getUserInfo() {
    return mUserInfo;
  }

  @NonNull
  public static ReleaseClassifyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ReleaseClassifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReleaseClassifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both deprecated overloads take an explicit component, and the non-deprecated ones delegate
    // here with the default. root and attachToRoot are passed straight through to the inflation.
    return ViewDataBinding.<ReleaseClassifyActivityBinding>inflateInternal(inflater, R.layout.release_classify_activity, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ReleaseClassifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReleaseClassifyActivityBinding>inflateInternal(inflater, R.layout.release_classify_activity, null, false, component);
  }

  public static ReleaseClassifyActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReleaseClassifyActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind maps an already inflated view tree to the binding registered for this layout id. The
    // result is cast to this type, so the view must come from release_classify_activity.
    return (ReleaseClassifyActivityBinding)bind(component, view, R.layout.release_classify_activity);
  }
}
