/*
 * Declares the typed view fields and the bindable user-info variable for the mine_fragment layout,
 * and offers static factories that build the concrete binding through the data-binding runtime. A
 * subclass constructor hands in the views, which are never reassigned. setUserInfo is abstract, so
 * the subclass decides how a new value is recorded and when the views are refreshed. Every inflate
 * and bind overload leads to either ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.mine_fragment, uses the default component when none is passed, and casts the result to
 * this type.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.wygxw.R;
import com.example.wygxw.bean.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Abstract, so instances come only from the factories below, which return whatever binding the
 * runtime maps to this layout, cast to this type.
 */
public abstract class MineFragmentBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView bannerSd;

  @NonNull
  public final SimpleDraweeView bannerSd1;

  @NonNull
  public final TextView browsingHistoryTv;

  @NonNull
  public final View cardView;

  @NonNull
  public final SimpleDraweeView downloadTzzAppSdv;

  @NonNull
  public final RelativeLayout feedback;

  @NonNull
  public final RelativeLayout givePraise;

  @NonNull
  public final ImageView goBuyVip;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final View managerLine;

  @NonNull
  public final RelativeLayout managerLogin;

  @NonNull
  public final TextView messageReminderIv;

  @NonNull
  public final TextView mineCollect;

  @NonNull
  public final ImageView mineEnter;

  @NonNull
  public final TextView mineFans;

  @NonNull
  public final TextView mineFollow;

  @NonNull
  public final TextView mineRelease;

  @NonNull
  public final ImageView modifyProfile;

  @NonNull
  public final TextView msgNum;

  @NonNull
  public final ConstraintLayout myLinearLayout;

  @NonNull
  public final TextView openVipDescribeTv;

  @NonNull
  public final TextView openVipTitleTv;

  @NonNull
  public final SimpleDraweeView portrait;

  @NonNull
  public final TextView praiseTv;

  @NonNull
  public final TextView saveRecordTv;

  @NonNull
  public final RelativeLayout setting;

  @NonNull
  public final TextView userNickname;

  @NonNull
  public final View vipView;

  /**
   * Last value given to setUserInfo, read back by getUserInfo and by the subclass when it rebinds;
   * null until set.
   */
  @Bindable
  protected UserInfo mUserInfo;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the view arguments are stored
   * unchanged in the matching final fields.
   */
  protected MineFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView bannerSd, SimpleDraweeView bannerSd1, TextView browsingHistoryTv,
      View cardView, SimpleDraweeView downloadTzzAppSdv, RelativeLayout feedback,
      RelativeLayout givePraise, ImageView goBuyVip, ImageView iv1, ImageView iv2,
      LinearLayout linearLayout, View managerLine, RelativeLayout managerLogin,
      TextView messageReminderIv, TextView mineCollect, ImageView mineEnter, TextView mineFans,
      TextView mineFollow, TextView mineRelease, ImageView modifyProfile, TextView msgNum,
      ConstraintLayout myLinearLayout, TextView openVipDescribeTv, TextView openVipTitleTv,
      SimpleDraweeView portrait, TextView praiseTv, TextView saveRecordTv, RelativeLayout setting,
      TextView userNickname, View vipView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerSd = bannerSd;
    this.bannerSd1 = bannerSd1;
    this.browsingHistoryTv = browsingHistoryTv;
    this.cardView = cardView;
    this.downloadTzzAppSdv = downloadTzzAppSdv;
    this.feedback = feedback;
    this.givePraise = givePraise;
    this.goBuyVip = goBuyVip;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.linearLayout = linearLayout;
    this.managerLine = managerLine;
    this.managerLogin = managerLogin;
    this.messageReminderIv = messageReminderIv;
    this.mineCollect = mineCollect;
    this.mineEnter = mineEnter;
    this.mineFans = mineFans;
    this.mineFollow = mineFollow;
    this.mineRelease = mineRelease;
    this.modifyProfile = modifyProfile;
    this.msgNum = msgNum;
    this.myLinearLayout = myLinearLayout;
    this.openVipDescribeTv = openVipDescribeTv;
    this.openVipTitleTv = openVipTitleTv;
    this.portrait = portrait;
    this.praiseTv = praiseTv;
    this.saveRecordTv = saveRecordTv;
    this.setting = setting;
    this.userNickname = userNickname;
    this.vipView = vipView;
  }

  /**
   * An implementation must record the value in mUserInfo and request a rebind; the views change on
   * that later pass, not during this call.
   */
  public abstract void setUserInfo(@Nullable UserInfo userInfo);

  @Nullable
  public UserInfo getUserInfo() {
    return mUserInfo;
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent and leaves the result unattached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attachToRoot, so the root gets no layout params from a
    // parent.
    return (MineFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mine_fragment,
        null, false, component);
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; a true attachToRoot needs a
    // non-null root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (MineFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.mine_fragment,
        root, attachToRoot, component);
  }

  public static MineFragmentBinding bind(@NonNull View view) {
    // The view must have been inflated from mine_fragment, because the runtime looks up the
    // binding by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MineFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the runtime returns a binding for this layout; the component may be null.
    return (MineFragmentBinding) ViewDataBinding.bind(component, view, R.layout.mine_fragment);
  }
}
