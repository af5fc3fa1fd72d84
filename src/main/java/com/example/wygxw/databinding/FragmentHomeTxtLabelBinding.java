/*
 * Binds a RecyclerView and a SwipeRefreshLayout inside a FrameLayout root, either from a fresh
 * inflation of fragment_home_txt_label or from a tree the caller already has. In every case,
 * construction goes through bind. bind throws rather than return a binding with a missing view.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

/**
 * Binding for fragment_home_txt_label: a pull-to-refresh list of signatures of one label.
 */
public final class FragmentHomeTxtLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Only bind constructs instances, and it does so after both lookups have succeeded.
   */
  private FragmentHomeTxtLabelBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTxtLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTxtLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, reaches bind. Attaching is a
    // separate addView, valid only with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_txt_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTxtLabelBinding bind(@NonNull View rootView) {
    int id;
    // The label gives both failed lookups a single exit. id records which lookup was in progress
    // when the break happened.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // rootView must really be a FrameLayout here. Any other root type fails with
      // ClassCastException after the lookups pass.
      return new FragmentHomeTxtLabelBinding((FrameLayout) rootView, recyclerView,
          swipeRefreshLayout);
    }
    // Example: if recycler_view is absent, the loop stops there and the message names
    // com.example.wygxw:id/recycler_view, even if swipe_refresh_layout is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
