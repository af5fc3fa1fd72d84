/*
 * Maps fragment_search_picture, rooted in a LinearLayout, onto five fields: the TextView
 * clearHistory, the FlowLayout flowLayout, the RecyclerView historyList, the LinearLayout
 * hotLayout and the RecyclerView recyclerView. inflate inflates without attaching, adds the root
 * to parent if asked, and calls bind. bind resolves the five ids one after another in a fixed
 * order and throws naming the first that is absent, so a returned binding has all five views.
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
 * Binding for fragment_search_picture: hot searches, local history and the picture results of a search.
 */
public final class FragmentSearchPictureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearHistory;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final LinearLayout hotLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; bind calls it only after each of the five lookups has succeeded.
   */
  private FragmentSearchPictureBinding(@NonNull LinearLayout rootView, @NonNull TextView clearHistory, @NonNull FlowLayout flowLayout, @NonNull RecyclerView historyList, @NonNull LinearLayout hotLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.clearHistory = clearHistory;
    this.flowLayout = flowLayout;
    this.historyList = historyList;
    this.hotLayout = hotLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that bind sees the layout root, while parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_search_picture, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since this branch runs only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPictureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clear_history;
      // The cast throws ClassCastException if the view under clear_history is not a TextView.
      TextView clearHistory = (TextView) rootView.findViewById(id);
      if (clearHistory == null) {
        break missingId;
      }

      id = R.id.flow_layout;
      FlowLayout flowLayout = (FlowLayout) rootView.findViewById(id);
      if (flowLayout == null) {
        break missingId;
      }

      // Each step overwrites id before searching, so a miss here leaves R.id.history_list in id
      // for the message.
      id = R.id.history_list;
      RecyclerView historyList = (RecyclerView) rootView.findViewById(id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.hot_layout;
      // hot_layout must resolve to a LinearLayout; any other ViewGroup type fails the cast with
      // ClassCastException.
      LinearLayout hotLayout = (LinearLayout) rootView.findViewById(id);
      if (hotLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only if all five lookups returned non-null views.
      return new FragmentSearchPictureBinding((LinearLayout) rootView, clearHistory, flowLayout, historyList, hotLayout, recyclerView);
    }
    // For example, if flow_layout is absent, the clear_history lookup has already succeeded, id
    // holds R.id.flow_layout, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
