/*
 * Binds the fullscreen screen's layout to typed view references: inflate loads the layout and
 * hands its root to bind, which looks up each required child by id, binds the comment and praise
 * sub-layouts through their own binding classes, and builds one holder. Every field is final and
 * set once in the private constructor, so a holder exists only when all seventeen views were
 * found; otherwise bind throws before any object is made.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.example.wygxw.ui.widget.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ActivityFullscreenBinding implements ViewBinding {
  /**
   * The inflated or passed-in root; getRoot returns it, and bind casts it to FrameLayout, so a
   * root of another type fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView classifyName;

  /**
   * A nested binding rather than a view: bind wraps the found comment_layout view with
   * FullscreenCommentLayoutBinding.bind, so that sub-layout's children are reached through this
   * field.
   */
  @NonNull
  public final FullscreenCommentLayoutBinding commentLayout;

  @NonNull
  public final TextView contentId;

  @NonNull
  public final ConstraintLayout controlLayout;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView followIv;

  @NonNull
  public final FlowLayout labelLayout;

  @NonNull
  public final SimpleDraweeView portrait;

  @NonNull
  public final FullscreenPraiseLayoutBinding praiseLayout;

  @NonNull
  public final ImageView previewIv;

  @NonNull
  public final ImageView previewSwitch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vipIv;

  /**
   * Private, so instances come only from bind, which checks every argument first.
   */
  private ActivityFullscreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView back, @NonNull TextView classifyName, @NonNull FullscreenCommentLayoutBinding commentLayout, @NonNull TextView contentId, @NonNull ConstraintLayout controlLayout, @NonNull ImageView deleteIv, @NonNull ImageView download, @NonNull ImageView followIv, @NonNull FlowLayout labelLayout, @NonNull SimpleDraweeView portrait, @NonNull FullscreenPraiseLayoutBinding praiseLayout, @NonNull ImageView previewIv, @NonNull ImageView previewSwitch, @NonNull RecyclerView recyclerView, @NonNull TextView title, @NonNull TextView userName, @NonNull ImageView vipIv) {
    this.rootView = rootView;
    this.back = back;
    this.classifyName = classifyName;
    this.commentLayout = commentLayout;
    this.contentId = contentId;
    this.controlLayout = controlLayout;
    this.deleteIv = deleteIv;
    this.download = download;
    this.followIv = followIv;
    this.labelLayout = labelLayout;
    this.portrait = portrait;
    this.praiseLayout = praiseLayout;
    this.previewIv = previewIv;
    this.previewSwitch = previewSwitch;
    this.recyclerView = recyclerView;
    this.title = title;
    this.userName = userName;
    this.vipIv = vipIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches by hand below; parent still supplies layout
    // params when non-null, and the view returned is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_fullscreen, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first missing view; for example, if back is found but classify_name is not, id is
    // R.id.classify_name and the message names it.
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.classify_name;
      TextView classifyName = rootView.findViewById(id);
      if (classifyName == null) {
        break missingId;
      }

      id = R.id.comment_layout;
      View commentLayout = rootView.findViewById(id);
      if (commentLayout == null) {
        break missingId;
      }
      // Bound right after its view is found; its bind checks the sub-layout's own children and may
      // throw before later ids here are looked up.
      FullscreenCommentLayoutBinding binding_commentLayout = FullscreenCommentLayoutBinding.bind(commentLayout);

      id = R.id.content_id;
      TextView contentId = rootView.findViewById(id);
      if (contentId == null) {
        break missingId;
      }

      id = R.id.control_layout;
      ConstraintLayout controlLayout = rootView.findViewById(id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.delete_iv;
      ImageView deleteIv = rootView.findViewById(id);
      if (deleteIv == null) {
        break missingId;
      }

      id = R.id.download;
      ImageView download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.follow_iv;
      ImageView followIv = rootView.findViewById(id);
      if (followIv == null) {
        break missingId;
      }

      id = R.id.label_layout;
      FlowLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.portrait;
      SimpleDraweeView portrait = rootView.findViewById(id);
      if (portrait == null) {
        break missingId;
      }

      id = R.id.praise_layout;
      View praiseLayout = rootView.findViewById(id);
      if (praiseLayout == null) {
        break missingId;
      }
      // Same pattern as the comment layout: the praise sub-layout is wrapped by its own binding
      // before preview_iv is checked.
      FullscreenPraiseLayoutBinding binding_praiseLayout = FullscreenPraiseLayoutBinding.bind(praiseLayout);

      id = R.id.preview_iv;
      ImageView previewIv = rootView.findViewById(id);
      if (previewIv == null) {
        break missingId;
      }

      id = R.id.preview_switch;
      ImageView previewSwitch = rootView.findViewById(id);
      if (previewSwitch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vip_iv;
      ImageView vipIv = rootView.findViewById(id);
      if (vipIv == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root cast assumes the layout's top element is
      // a FrameLayout.
      return new ActivityFullscreenBinding((FrameLayout) rootView, back, classifyName, binding_commentLayout, contentId, controlLayout, deleteIv, download, followIv, labelLayout, portrait, binding_praiseLayout, previewIv, previewSwitch, recyclerView, title, userName, vipIv);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry),
    // so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
