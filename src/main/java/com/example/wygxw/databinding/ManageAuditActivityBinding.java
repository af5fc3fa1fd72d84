package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

/**
 * A view binding class for the layout {@code R.layout.manage_audit_activity}.
 */
public final class ManageAuditActivityBinding implements ViewBinding {
  /**
   * The root of this layout is a LinearLayout, unlike the ConstraintLayout roots of the other
   * bindings.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingDataBinding loadingData;

  @NonNull
  public final TitleBinding titleLayout;

  @NonNull
  public final WebView webView;

  private ManageAuditActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingDataBinding loadingData, @NonNull TitleBinding titleLayout,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.loadingData = loadingData;
    this.titleLayout = titleLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of {@link ManageAuditActivityBinding} by inflating
   * {@code R.layout.manage_audit_activity}.
   *
   * @param inflater The LayoutInflater used to inflate the XML layout
   * @return A new inflated instance of {@link ManageAuditActivityBinding}.
   */
  @NonNull
  public static ManageAuditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of {@link ManageAuditActivityBinding} by inflating
   * {@code R.layout.manage_audit_activity}.
   *
   * @param inflater The LayoutInflater used to inflate the XML layout
   * @param parent This value may be {@code null}.
   * @param attachToParent If {@code true}, adds the inflated layout to {@code parent}.
   * @return A new inflated instance of {@link ManageAuditActivityBinding}.
   */
  @NonNull
  public static ManageAuditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind sees the layout root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.manage_audit_activity, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@link View} to a new instance of {@link ManageAuditActivityBinding}.
   *
   * @param rootView The view to bind to {@link ManageAuditActivityBinding}.
   * @return A new instance of {@link ManageAuditActivityBinding}.
   */
  @NonNull
  public static ManageAuditActivityBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // id is updated before every lookup so the exception below names the first missing view.
    missingId: {
      id = R.id.loading_data;
      View loadingData = rootView.findViewById(id);
      if (loadingData == null) {
        break missingId;
      }
      // The loading include gets its own binding, which may throw for its own missing children.
      LoadingDataBinding binding_loadingData = LoadingDataBinding.bind(loadingData);

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // The title include is found as a plain View and then bound; its children are checked inside
      // TitleBinding.bind.
      TitleBinding binding_titleLayout = TitleBinding.bind(titleLayout);

      id = R.id.web_view;
      WebView webView = (WebView) rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes that root type; any other root throws ClassCastException.
      return new ManageAuditActivityBinding((LinearLayout) rootView, binding_loadingData,
          binding_titleLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
