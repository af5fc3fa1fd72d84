/*
 * Gives typed access to the code_login_activity layout: sixteen fields covering EditTexts,
 * TextViews, ImageViews, RelativeLayout and LinearLayout containers, plus the included title as a
 * nested TitleBinding, all under a RelativeLayout root. inflate builds the layout and delegates to
 * bind, which walks the ids in field-name order, stops at the first absent one and throws with its
 * name, and otherwise constructs the holder. Since the constructor is private, every instance has
 * passed that full check.
 */
package com.example.wygxw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.wygxw.R;

public final class CodeLoginActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView checkTv;

  @NonNull
  public final TextView codeLoginBtnTv;

  /**
   * Typed as EditText; bind casts the lookup result to this type, so a view of an unrelated class
   * under code_login_phone_numbel_et throws ClassCastException.
   */
  @NonNull
  public final EditText codeLoginPhoneNumbelEt;

  @NonNull
  public final RelativeLayout codeLoginPhoneNumbelRl;

  /**
   * A nested binding for the included title rather than its root view; its own views are reached
   * through it.
   */
  @NonNull
  public final TitleBinding codeLoginTitle;

  @NonNull
  public final RelativeLayout codeLoginVerCodRl;

  @NonNull
  public final EditText codeLoginVerCodeEt;

  @NonNull
  public final RelativeLayout otherLoginRl;

  @NonNull
  public final TextView passwordLoginTv;

  /**
   * Declared as LinearLayout, and that type is enforced by the cast when bind assigns the lookup
   * result.
   */
  @NonNull
  public final LinearLayout privacyAgreementTv;

  @NonNull
  public final ImageView qqLoginIv;

  @NonNull
  public final TextView sendCodeTv;

  @NonNull
  public final TextView statementTvOne;

  @NonNull
  public final TextView statementTvTwo;

  @NonNull
  public final TextView textTv;

  @NonNull
  public final ImageView wxLoginIv;

  /**
   * Only bind calls this, after confirming every view argument is non-null.
   */
  private CodeLoginActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView checkTv,
      @NonNull TextView codeLoginBtnTv, @NonNull EditText codeLoginPhoneNumbelEt,
      @NonNull RelativeLayout codeLoginPhoneNumbelRl, @NonNull TitleBinding codeLoginTitle,
      @NonNull RelativeLayout codeLoginVerCodRl, @NonNull EditText codeLoginVerCodeEt,
      @NonNull RelativeLayout otherLoginRl, @NonNull TextView passwordLoginTv,
      @NonNull LinearLayout privacyAgreementTv, @NonNull ImageView qqLoginIv,
      @NonNull TextView sendCodeTv, @NonNull TextView statementTvOne,
      @NonNull TextView statementTvTwo, @NonNull TextView textTv, @NonNull ImageView wxLoginIv) {
    this.rootView = rootView;
    this.checkTv = checkTv;
    this.codeLoginBtnTv = codeLoginBtnTv;
    this.codeLoginPhoneNumbelEt = codeLoginPhoneNumbelEt;
    this.codeLoginPhoneNumbelRl = codeLoginPhoneNumbelRl;
    this.codeLoginTitle = codeLoginTitle;
    this.codeLoginVerCodRl = codeLoginVerCodRl;
    this.codeLoginVerCodeEt = codeLoginVerCodeEt;
    this.otherLoginRl = otherLoginRl;
    this.passwordLoginTv = passwordLoginTv;
    this.privacyAgreementTv = privacyAgreementTv;
    this.qqLoginIv = qqLoginIv;
    this.sendCodeTv = sendCodeTv;
    this.statementTvOne = statementTvOne;
    this.statementTvTwo = statementTvTwo;
    this.textTv = textTv;
    this.wxLoginIv = wxLoginIv;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, matching the cast made in
   * bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CodeLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CodeLoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for the root's layout parameters; attachment is done
    // separately below.
    View root = inflater.inflate(R.layout.code_login_activity, parent, false);
    // Passing true with a null parent fails on this addView call before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CodeLoginActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // For example, if check_tv and code_login_btn_tv are found but code_login_phone_numbel_et is
      // not, id equals R.id.code_login_phone_numbel_et at the break, and the thirteen remaining
      // lookups are skipped.
      id = R.id.check_tv;
      TextView checkTv = rootView.findViewById(id);
      if (checkTv == null) {
        break missingId;
      }

      id = R.id.code_login_btn_tv;
      TextView codeLoginBtnTv = rootView.findViewById(id);
      if (codeLoginBtnTv == null) {
        break missingId;
      }

      id = R.id.code_login_phone_numbel_et;
      EditText codeLoginPhoneNumbelEt = rootView.findViewById(id);
      if (codeLoginPhoneNumbelEt == null) {
        break missingId;
      }

      id = R.id.code_login_phone_numbel_rl;
      RelativeLayout codeLoginPhoneNumbelRl = rootView.findViewById(id);
      if (codeLoginPhoneNumbelRl == null) {
        break missingId;
      }

      id = R.id.code_login_title;
      View codeLoginTitle = rootView.findViewById(id);
      if (codeLoginTitle == null) {
        break missingId;
      }
      // The title include is bound before the next id is tried; if TitleBinding.bind throws, that
      // exception propagates and no later view is checked.
      TitleBinding binding_codeLoginTitle = TitleBinding.bind(codeLoginTitle);

      id = R.id.code_login_ver_cod_rl;
      RelativeLayout codeLoginVerCodRl = rootView.findViewById(id);
      if (codeLoginVerCodRl == null) {
        break missingId;
      }

      id = R.id.code_login_ver_code_et;
      EditText codeLoginVerCodeEt = rootView.findViewById(id);
      if (codeLoginVerCodeEt == null) {
        break missingId;
      }

      id = R.id.other_login_rl;
      RelativeLayout otherLoginRl = rootView.findViewById(id);
      if (otherLoginRl == null) {
        break missingId;
      }

      id = R.id.password_login_tv;
      TextView passwordLoginTv = rootView.findViewById(id);
      if (passwordLoginTv == null) {
        break missingId;
      }

      id = R.id.privacy_agreement_tv;
      LinearLayout privacyAgreementTv = rootView.findViewById(id);
      if (privacyAgreementTv == null) {
        break missingId;
      }

      id = R.id.qq_login_iv;
      ImageView qqLoginIv = rootView.findViewById(id);
      if (qqLoginIv == null) {
        break missingId;
      }

      id = R.id.send_code_tv;
      TextView sendCodeTv = rootView.findViewById(id);
      if (sendCodeTv == null) {
        break missingId;
      }

      id = R.id.statement_tv_one;
      TextView statementTvOne = rootView.findViewById(id);
      if (statementTvOne == null) {
        break missingId;
      }

      id = R.id.statement_tv_two;
      TextView statementTvTwo = rootView.findViewById(id);
      if (statementTvTwo == null) {
        break missingId;
      }

      id = R.id.text_tv;
      TextView textTv = rootView.findViewById(id);
      if (textTv == null) {
        break missingId;
      }

      id = R.id.wx_login_iv;
      ImageView wxLoginIv = rootView.findViewById(id);
      if (wxLoginIv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; another root class throws
      // ClassCastException even after all ids were found.
      return new CodeLoginActivityBinding((RelativeLayout) rootView, checkTv, codeLoginBtnTv,
          codeLoginPhoneNumbelEt, codeLoginPhoneNumbelRl, binding_codeLoginTitle, codeLoginVerCodRl,
          codeLoginVerCodeEt, otherLoginRl, passwordLoginTv, privacyAgreementTv, qqLoginIv,
          sendCodeTv, statementTvOne, statementTvTwo, textTv, wxLoginIv);
    }
    // getResourceName turns the numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
