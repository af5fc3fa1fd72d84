/*
 * Gives typed access to fragment_search_user: a LinearLayout root holding hotUserList,
 * searchHistoryLayout, searchHistoryList and userList. inflate inflates the layout without
 * attaching, adds it to parent on request, and passes the root on to bind. bind resolves the four
 * ids in turn and throws NullPointerException naming the first one missing, so a returned binding
 * has all four views.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

/**
 * Binding for fragment_search_user: local history, the hot user ranking and the users found by a search.
 */
public final class FragmentSearchUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView hotUserList;

  @NonNull
  public final LinearLayout searchHistoryLayout;

  @NonNull
  public final RecyclerView searchHistoryList;

  @NonNull
  public final RecyclerView userList;

  /**
   * Private, so that only bind creates instances, after all four lookups.
   */
  private FragmentSearchUserBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView hotUserList, @NonNull LinearLayout searchHistoryLayout, @NonNull RecyclerView searchHistoryList, @NonNull RecyclerView userList) {
    this.rootView = rootView;
    this.hotUserList = hotUserList;
    this.searchHistoryLayout = searchHistoryLayout;
    this.searchHistoryList = searchHistoryList;
    this.userList = userList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout's root, because attaching is never left to the inflater.
    View root = inflater.inflate(R.layout.fragment_search_user, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // hot_user_list is checked first; if it and user_list are both missing, only hot_user_list
      // is named.
      id = R.id.hot_user_list;
      RecyclerView hotUserList = (RecyclerView) rootView.findViewById(id);
      if (hotUserList == null) {
        break missingId;
      }

      id = R.id.search_history_layout;
      // search_history_layout must be a LinearLayout, and any other view class under that id fails
      // the cast.
      LinearLayout searchHistoryLayout = (LinearLayout) rootView.findViewById(id);
      if (searchHistoryLayout == null) {
        break missingId;
      }

      id = R.id.search_history_list;
      RecyclerView searchHistoryList = (RecyclerView) rootView.findViewById(id);
      if (searchHistoryList == null) {
        break missingId;
      }

      id = R.id.user_list;
      RecyclerView userList = (RecyclerView) rootView.findViewById(id);
      if (userList == null) {
        break missingId;
      }

      // Constructed only when all four lookups have succeeded, and the root must be a
      // LinearLayout.
      return new FragmentSearchUserBinding((LinearLayout) rootView, hotUserList, searchHistoryLayout, searchHistoryList, userList);
    }
    // Converts the failed id into its package-qualified resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
