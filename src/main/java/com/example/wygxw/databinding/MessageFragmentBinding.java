/*
 * Binds the message_fragment layout, whose root is a ConstraintLayout, to typed fields: two plain
 * views, a RecyclerView, and two included sub-layouts, each wrapped in its own binding. Both
 * inflate overloads end in bind. bind checks the five required ids in order and throws for the
 * first one it cannot find. Each include binding is created only after its root view has been
 * found.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class MessageFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View statusView;

  @NonNull
  public final VipFooterBinding vipFooterInclude;

  @NonNull
  public final VipHeaderBinding vipHeaderInclude;

  private MessageFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull RecyclerView recyclerView, @NonNull View statusView,
      @NonNull VipFooterBinding vipFooterInclude, @NonNull VipHeaderBinding vipHeaderInclude) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.recyclerView = recyclerView;
    this.statusView = statusView;
    this.vipFooterInclude = vipFooterInclude;
    this.vipHeaderInclude = vipHeaderInclude;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only provides layout params, and the addView below does the
    // attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out here with id still naming that view; for example, a layout that
    // lacks recycler_view fails with that name even if later ids are also missing.
    missingId: {
      id = R.id.bg_view;
      View bgView = rootView.findViewById(R.id.bg_view);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_view;
      View statusView = rootView.findViewById(R.id.status_view);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.vip_footer_include;
      View vipFooterInclude = rootView.findViewById(R.id.vip_footer_include);
      if (vipFooterInclude == null) {
        break missingId;
      }
      // Each included view goes through its own layout's bind, so the children of that include are
      // checked as well.
      com.example.wygxw.databinding.VipFooterBinding bindingVipFooterInclude = VipFooterBinding.bind(vipFooterInclude);

      id = R.id.vip_header_include;
      View vipHeaderInclude = rootView.findViewById(R.id.vip_header_include);
      if (vipHeaderInclude == null) {
        break missingId;
      }
      VipHeaderBinding bindingVipHeaderInclude = VipHeaderBinding.bind(vipHeaderInclude);

      // The cast requires the root that was passed in to be a ConstraintLayout.
      return new MessageFragmentBinding((ConstraintLayout) rootView, bgView, recyclerView,
          statusView, bindingVipFooterInclude, bindingVipHeaderInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
