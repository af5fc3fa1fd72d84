/*
 * Connects MineReleaseActivity's annotated fields and its back-button handler to views in the
 * inflated layout, and later detaches them. The one-argument constructor uses the window's decor
 * view as the lookup root. Each lookup throws if the view is missing or of the wrong type. unbind
 * nulls the fields and removes the click listener, and a second call throws.
 */
package com.example.wygxw.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.wygxw.R;

public class MineReleaseActivity_ViewBinding implements Unbinder {

  private MineReleaseActivity target;

  /**
   * Kept so unbind can remove the listener it attached to back_img.
   */
  private View view;

  @UiThread
  public MineReleaseActivity_ViewBinding(MineReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineReleaseActivity_ViewBinding(final MineReleaseActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.classifyTab = Utils.findRequiredViewAsType(source, R.id.classify_tab, "field 'classifyTab'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    this.view = view;
    // The debouncing listener ignores repeated taps that arrive in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineReleaseActivity target = this.target;
    // The target is nulled on the first unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.classifyTab = null;
    target.viewPager = null;

    view.setOnClickListener(null);
    view = null;
  }
}
