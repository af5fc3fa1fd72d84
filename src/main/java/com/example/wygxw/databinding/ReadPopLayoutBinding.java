/*
 * Wraps the read_pop_layout layout, whose root is a LinearLayout, and exposes no child views. bind
 * only checks and casts the root, so the holder serves to hand out the inflated root through
 * getRoot.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class ReadPopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ReadPopLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReadPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.read_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadPopLayoutBinding bind(@NonNull View rootView) {
    // With no children to find, a null root is the only case reported as NullPointerException,
    // with the message rootView. A non-null root that is not a LinearLayout fails at the cast
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ReadPopLayoutBinding((LinearLayout) rootView);
  }
}
