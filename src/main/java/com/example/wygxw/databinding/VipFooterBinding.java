/*
 * Wraps the vip_footer layout so its five TextViews, two RecyclerViews and one LinearLayout are
 * reached as typed fields. The inflate overloads create the tree and pass it to bind. bind looks
 * up all eight required children in a fixed order and builds the binding only when every one is
 * found. Filling the texts and giving the two RecyclerViews their adapters and layout managers is
 * left to the caller.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class VipFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agreeTv;

  @NonNull
  public final TextView describeTv;

  /**
   * Declared as a LinearLayout, so a click listener set by the caller goes on the whole row rather
   * than on a Button widget.
   */
  @NonNull
  public final LinearLayout openVipBtn;

  /**
   * Neither list gets an adapter or layout manager here, so each stays empty until the caller sets
   * them.
   */
  @NonNull
  public final RecyclerView payChannelRv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final RecyclerView privilegeRv;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final TextView timeLimitTv;

  private VipFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView agreeTv, @NonNull TextView describeTv, @NonNull LinearLayout openVipBtn, @NonNull RecyclerView payChannelRv, @NonNull TextView priceTv, @NonNull RecyclerView privilegeRv, @NonNull TextView subtitleTv, @NonNull TextView timeLimitTv) {
    this.rootView = rootView;
    this.agreeTv = agreeTv;
    this.describeTv = describeTv;
    this.openVipBtn = openVipBtn;
    this.payChannelRv = payChannelRv;
    this.priceTv = priceTv;
    this.privilegeRv = privilegeRv;
    this.subtitleTv = subtitleTv;
    this.timeLimitTv = timeLimitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root take layout params from it. With
    // attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.vip_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipFooterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from agree_tv first to time_limit_tv last. The first null breaks out with id set
    // to that view, and later views are not searched.
    missingId: {
      id = R.id.agree_tv;
      TextView agreeTv = rootView.findViewById(id);
      if (agreeTv == null) {
        break missingId;
      }

      id = R.id.describe_tv;
      TextView describeTv = rootView.findViewById(id);
      if (describeTv == null) {
        break missingId;
      }

      id = R.id.open_vip_btn;
      LinearLayout openVipBtn = rootView.findViewById(id);
      if (openVipBtn == null) {
        break missingId;
      }

      id = R.id.pay_channel_rv;
      RecyclerView payChannelRv = rootView.findViewById(id);
      if (payChannelRv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = rootView.findViewById(id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.privilege_rv;
      RecyclerView privilegeRv = rootView.findViewById(id);
      if (privilegeRv == null) {
        break missingId;
      }

      id = R.id.subtitle_tv;
      TextView subtitleTv = rootView.findViewById(id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.time_limit_tv;
      TextView timeLimitTv = rootView.findViewById(id);
      if (timeLimitTv == null) {
        break missingId;
      }

      return new VipFooterBinding((LinearLayout) rootView, agreeTv, describeTv, openVipBtn, payChannelRv, priceTv, privilegeRv, subtitleTv, timeLimitTv);
    }
    // getResourceName turns the integer ID into its full resource name, so the error message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
