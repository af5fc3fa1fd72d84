/*
 * Gives typed access to five views of the search-wallpaper layout and to its LinearLayout root. An
 * instance comes from inflate, which builds the view tree and passes it to bind, or from bind
 * called directly on a tree inflated elsewhere. Both paths end in the private constructor, so
 * every public field is set once and is never null. bind looks the views up in a fixed order and
 * stops at the first one that is absent, throwing with that view's resource name.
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
 * Binding for fragment_search_wallpaper: hot searches, local history and the wallpaper results of a search.
 */
public final class FragmentSearchWallpaperBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, so callers can attach or return the whole tree, for
   * example from onCreateView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearHistory;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final FlowLayout hotFlowLayout;

  @NonNull
  public final LinearLayout hotSearchLayout;

  @NonNull
  public final RecyclerView searchResultRecyclerView;

  /**
   * Private, so instances come only from bind and only after every lookup has succeeded.
   */
  private FragmentSearchWallpaperBinding(@NonNull LinearLayout rootView, @NonNull TextView clearHistory, @NonNull RecyclerView historyRecyclerView, @NonNull FlowLayout hotFlowLayout, @NonNull LinearLayout hotSearchLayout, @NonNull RecyclerView searchResultRecyclerView) {
    this.rootView = rootView;
    this.clearHistory = clearHistory;
    this.historyRecyclerView = historyRecyclerView;
    this.hotFlowLayout = hotFlowLayout;
    this.hotSearchLayout = hotSearchLayout;
    this.searchResultRecyclerView = searchResultRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while still
    // returning the layout's own root, which bind needs; with true, inflate would return parent
    // instead. If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends every failed lookup to one shared error path. id always holds the
    // last id tried, so if hot_flow_layout is absent the message names hot_flow_layout, not the
    // earlier views that were found.
    missingId: {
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
      FlowLayout hotFlowLayout = (FlowLayout) rootView.findViewById(id);
      if (hotFlowLayout == null) {
        break missingId;
      }

      id = R.id.hot_search_layout;
      LinearLayout hotSearchLayout = (LinearLayout) rootView.findViewById(id);
      if (hotSearchLayout == null) {
        break missingId;
      }

      id = R.id.search_result_recycler_view;
      RecyclerView searchResultRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (searchResultRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is itself a LinearLayout, so bind must get the
      // layout's root, not a child or a wrapper.
      return new FragmentSearchWallpaperBinding((LinearLayout) rootView, clearHistory, historyRecyclerView, hotFlowLayout, hotSearchLayout, searchResultRecyclerView);
    }
    // Reached only through a break; turns the numeric id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
