package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

/**
 * A view binding class for the layout {@code R.layout.follow_screen_fragment}.
 */
public final class FollowScreenFragmentBinding implements ViewBinding {
  /**
   * Root is kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingDataBinding loadingData;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FollowScreenFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingDataBinding loadingData, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.loadingData = loadingData;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link FollowScreenFragmentBinding} by inflating
   * {@code R.layout.follow_screen_fragment}.
   *
   * @param inflater The LayoutInflater used to inflate the XML layout
   * @return A new inflated instance of {@link FollowScreenFragmentBinding}.
   */
  @NonNull
  public static FollowScreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link FollowScreenFragmentBinding} by inflating
   * {@code R.layout.follow_screen_fragment}.
   *
   * @param inflater The LayoutInflater used to inflate the XML layout
   * @param parent This value may be {@code null}.
   * @param attachToParent If {@code true}, adds the inflated layout to {@code parent}.
   * @return A new inflated instance of {@link FollowScreenFragmentBinding}.
   */
  @NonNull
  public static FollowScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching, so the returned view is the layout
    // root and can be passed to bind.
    View root = inflater.inflate(R.layout.follow_screen_fragment, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to a new instance of {@link FollowScreenFragmentBinding}.
   *
   * @param rootView The view to bind to {@link FollowScreenFragmentBinding}.
   * @return A new instance of {@link FollowScreenFragmentBinding}.
   */
  @NonNull
  public static FollowScreenFragmentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Labelled block used instead of repeated throws; any break lands on the single error path
    // below with id naming the missing view.
    missingId: {
      id = R.id.loading_data;
      View loadingData = rootView.findViewById(id);
      if (loadingData == null) {
        break missingId;
      }
      // The loading include is wrapped in its own binding, which does its own lookups and may
      // throw for its children.
      LoadingDataBinding binding_loadingData = LoadingDataBinding.bind(loadingData);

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

      // Casting the root assumes the layout's top element is a ConstraintLayout; otherwise
      // ClassCastException.
      return new FollowScreenFragmentBinding((ConstraintLayout) rootView, binding_loadingData,
          recyclerView, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so a layout missing a required id fails at bind time rather
    // than later on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
