/*
 * Holds the five views of the search_activity layout under a LinearLayout root. Both inflate
 * overloads load that layout and pass the root to bind, which resolves each id in turn and throws
 * NullPointerException naming the first id not found. Instances come only from these factory
 * methods, because the constructor is private.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

/**
 * Binding for search_activity: the search bar with its kind picker and the pager of the six kinds.
 */
public final class SearchActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView searchType;

  /**
   * The binding only exposes this widget and sets no adapter on it, so pages appear only once the
   * caller supplies one.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private SearchActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView back, @NonNull ImageView clear, @NonNull EditText searchEdit, @NonNull TextView searchType, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.back = back;
    this.clear = clear;
    this.searchEdit = searchEdit;
    this.searchType = searchType;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView below, not by the inflater, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      // The explicit casts match the declared types. A view with this id but of another class
      // fails here with ClassCastException.
      ImageView back = (ImageView) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageView clear = (ImageView) rootView.findViewById(id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.search_edit;
      EditText searchEdit = (EditText) rootView.findViewById(id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.search_type;
      TextView searchType = (TextView) rootView.findViewById(id);
      if (searchType == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Passing the root as a LinearLayout requires the top element of search_activity to be one;
      // otherwise the cast throws.
      return new SearchActivityBinding((LinearLayout) rootView, back, clear, searchEdit, searchType, viewPager);
    }
    // Reached only through a break, at which point id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
