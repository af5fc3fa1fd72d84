/*
 * Wires ManageAuditActivity's view fields to views found under a root view and routes back-image
 * taps to the activity's no-argument onClick. unbind undoes this by nulling the fields and
 * removing the click listener, and it may run only once.
 */
package com.example.wygxw.ui.mine;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.wygxw.R;

public class ManageAuditActivity_ViewBinding implements Unbinder {
    private ManageAuditActivity target;

    /**
     * Kept so unbind can detach the click listener it set.
     */
    private View backImgView;

    @UiThread
    public ManageAuditActivity_ViewBinding(ManageAuditActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManageAuditActivity_ViewBinding(final ManageAuditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming this description if the id is absent,
        // instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
        target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
        backImgView = view;
        // The debouncing listener ignores taps that arrive while it is still handling an earlier
        // one, so rapid double taps call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.loadingData = Utils.findRequiredViewAsType(source, R.id.loading_data, "field 'loadingData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageAuditActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.title = null;
        target.webView = null;
        target.loadingData = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
