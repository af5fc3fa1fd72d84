/*
 * Binds the poster tool layout: inflate loads it and passes the root to bind, which looks up nine
 * views and one title include by id, wraps the title with ReleaseTitleBarBinding, and creates the
 * holder only after all ten are found. The fields cover the poster image and its frame, the text
 * field, a mask view and five TextViews; every one is final and non-null once the holder exists.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ActivityPostersToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeImgBtn;

  @NonNull
  public final TextView changeTxtBtn;

  @NonNull
  public final EditText contentEdit;

  /**
   * Typed as plain View, so only View methods are available without a cast; bind accepts any view
   * type under mask_view.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final TextView pictureLibraryBtn;

  @NonNull
  public final SimpleDraweeView posterImg;

  @NonNull
  public final FrameLayout posterLayout;

  @NonNull
  public final TextView saveBtn;

  /**
   * A different title binding type from the TitleBinding used by other screens here, bound from
   * the title_layout view.
   */
  @NonNull
  public final ReleaseTitleBarBinding titleLayout;

  @NonNull
  public final TextView txtLibraryBtn;

  private ActivityPostersToolBinding(@NonNull LinearLayout rootView, @NonNull TextView changeImgBtn,
      @NonNull TextView changeTxtBtn, @NonNull EditText contentEdit, @NonNull View maskView,
      @NonNull TextView pictureLibraryBtn, @NonNull SimpleDraweeView posterImg,
      @NonNull FrameLayout posterLayout, @NonNull TextView saveBtn,
      @NonNull ReleaseTitleBarBinding titleLayout, @NonNull TextView txtLibraryBtn) {
    this.rootView = rootView;
    this.changeImgBtn = changeImgBtn;
    this.changeTxtBtn = changeTxtBtn;
    this.contentEdit = contentEdit;
    this.maskView = maskView;
    this.pictureLibraryBtn = pictureLibraryBtn;
    this.posterImg = posterImg;
    this.posterLayout = posterLayout;
    this.saveBtn = saveBtn;
    this.titleLayout = titleLayout;
    this.txtLibraryBtn = txtLibraryBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostersToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostersToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so attachment happens only via the explicit addView below; with
    // attachToParent true a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_posters_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostersToolBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is overwritten before every lookup; on a break it still holds the failing
    // id, e.g. R.id.save_btn when all views up to poster_layout exist but the save view does not.
    missingId: {
      id = R.id.change_img_btn;
      TextView changeImgBtn = rootView.findViewById(id);
      if (changeImgBtn == null) {
        break missingId;
      }

      id = R.id.change_txt_btn;
      TextView changeTxtBtn = rootView.findViewById(id);
      if (changeTxtBtn == null) {
        break missingId;
      }

      id = R.id.content_edit;
      EditText contentEdit = rootView.findViewById(id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.picture_library_btn;
      TextView pictureLibraryBtn = rootView.findViewById(id);
      if (pictureLibraryBtn == null) {
        break missingId;
      }

      id = R.id.poster_img;
      SimpleDraweeView posterImg = rootView.findViewById(id);
      if (posterImg == null) {
        break missingId;
      }

      id = R.id.poster_layout;
      FrameLayout posterLayout = rootView.findViewById(id);
      if (posterLayout == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // ReleaseTitleBarBinding.bind may itself throw for a view missing inside the title include,
      // before txt_library_btn is checked.
      ReleaseTitleBarBinding binding_titleLayout = ReleaseTitleBarBinding.bind(titleLayout);

      id = R.id.txt_library_btn;
      TextView txtLibraryBtn = rootView.findViewById(id);
      if (txtLibraryBtn == null) {
        break missingId;
      }

      // The arguments follow the constructor's order; swapping two of the same type, such as the
      // TextViews, would compile but bind the wrong views.
      return new ActivityPostersToolBinding((LinearLayout) rootView, changeImgBtn, changeTxtBtn,
          contentEdit, maskView, pictureLibraryBtn, posterImg, posterLayout, saveBtn,
          binding_titleLayout, txtLibraryBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
