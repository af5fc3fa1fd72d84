/*
 * Binds fragment_search_portrait, whose LinearLayout root holds the TextView clearHistory,
 * historyRecyclerView, the FlowLayout hotFlowLayout, the LinearLayout hotLayout and
 * resultRecyclerView. The inflate overloads inflate unattached, add the root to parent if asked,
 * and hand the root to bind. bind looks up all five ids in sequence inside one labeled block. The
 * first null result skips construction and turns the stored id into a NullPointerException
 * message, so callers get either a full binding or an exception.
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
import com.example.wygxw.ui.widget.FlowLayout;

/**
 * Binding for fragment_search_portrait: hot searches, local history and the portrait results of a search.
 */
public final class FragmentSearchPortraitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearHistory;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final FlowLayout hotFlowLayout;

  @NonNull
  public final LinearLayout hotLayout;

  @NonNull
  public final RecyclerView resultRecyclerView;

  /**
   * Takes views already checked by bind, and nothing else can create an instance.
   */
  private FragmentSearchPortraitBinding(@NonNull LinearLayout rootView, @NonNull TextView clearHistory, @NonNull RecyclerView historyRecyclerView, @NonNull FlowLayout hotFlowLayout, @NonNull LinearLayout hotLayout, @NonNull RecyclerView resultRecyclerView) {
    this.rootView = rootView;
    this.clearHistory = clearHistory;
    this.historyRecyclerView = historyRecyclerView;
    this.hotFlowLayout = hotFlowLayout;
    this.hotLayout = hotLayout;
    this.resultRecyclerView = resultRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Covariant override of ViewBinding.getRoot that returns the LinearLayout type.
    return rootView;
  }

  @NonNull
  public static FragmentSearchPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root, and the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater never attaches, root is the layout's own LinearLayout regardless of
    // attachToParent.
    View root = inflater.inflate(R.layout.fragment_search_portrait, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPortraitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clear_history is looked up first, so if several ids are missing it is the one reported.
      id = R.id.clear_history;
      TextView clearHistory = (TextView) rootView.findViewById(id);
      if (clearHistory == null) {
        break missingId;
      }

      id = R.id.history_recycler_view;
      RecyclerView historyRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.hot_flow_layout;
      // A hot_flow_layout that is not a FlowLayout fails this cast with ClassCastException.
      FlowLayout hotFlowLayout = (FlowLayout) rootView.findViewById(id);
      if (hotFlowLayout == null) {
        break missingId;
      }

      id = R.id.hot_layout;
      LinearLayout hotLayout = (LinearLayout) rootView.findViewById(id);
      if (hotLayout == null) {
        break missingId;
      }

      // This is the last lookup, so id holds result_recycler_view only if this view alone is
      // missing.
      id = R.id.result_recycler_view;
      RecyclerView resultRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      // Every view was found, and the root must itself be a LinearLayout.
      return new FragmentSearchPortraitBinding((LinearLayout) rootView, clearHistory, historyRecyclerView, hotFlowLayout, hotLayout, resultRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
