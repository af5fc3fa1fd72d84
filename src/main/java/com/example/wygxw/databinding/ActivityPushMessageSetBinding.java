/*
 * Binds the push-message settings layout: inflate loads it and calls bind, which finds a
 * SwitchCompat and the title include by id, wraps the title with TitleBinding and returns the
 * holder; if either id is absent it throws a NullPointerException with the missing id's resource
 * name.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class ActivityPushMessageSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A SwitchCompat from AppCompat; bind's assignment compiles for any view type, so a different
   * widget under push_switch fails at runtime with ClassCastException.
   */
  @NonNull
  public final SwitchCompat pushSwitch;

  @NonNull
  public final TitleBinding titleLayout;

  private ActivityPushMessageSetBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat pushSwitch, @NonNull TitleBinding titleLayout) {
    this.rootView = rootView;
    this.pushSwitch = pushSwitch;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPushMessageSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushMessageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_push_message_set, parent, false);
    // true requires a non-null parent; the root is attached once, here, since inflate never
    // attaches it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPushMessageSetBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the lookup that failed, e.g. R.id.title_layout if the switch was found.
    missingId: {
      id = R.id.push_switch;
      SwitchCompat pushSwitch = rootView.findViewById(id);
      if (pushSwitch == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      TitleBinding binding_titleLayout = TitleBinding.bind(titleLayout);

      return new ActivityPushMessageSetBinding((LinearLayout) rootView, pushSwitch, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
