/*
 * Gives typed access to a FrameLayout root with a RecyclerView and a SwipeRefreshLayout. inflate
 * creates the view tree and optionally attaches it. bind finds both children, throwing for the
 * first one absent, and casts the root before creating the binding.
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
 * Binding for fragment_home_picture_current_time: a pull-to-refresh list of latest pictures.
 */
public final class FragmentHomePictureCurrentTimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentHomePictureCurrentTimeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomePictureCurrentTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomePictureCurrentTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached, with parent used only for layout parameters. The optional
    // addView below attaches it and fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_home_picture_current_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomePictureCurrentTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run recycler_view then refresh_layout. A break leaves id set to whichever was
      // searched last, and that id is the one reported.
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // A view carrying refresh_layout that is not a SwipeRefreshLayout makes this cast throw
      // ClassCastException.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Both children are non-null here. The root must itself be a FrameLayout or this cast throws
      // ClassCastException.
      return new FragmentHomePictureCurrentTimeBinding((FrameLayout) rootView, recyclerView,
          refreshLayout);
    }
    // Turns the id that failed into its resource name so the NullPointerException text says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
