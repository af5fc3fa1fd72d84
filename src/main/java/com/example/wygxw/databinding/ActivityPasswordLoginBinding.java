/*
 * Maps the activity_password_login layout onto seventeen typed fields plus the root
 * RelativeLayout: two EditTexts, several TextViews and ImageViews, RelativeLayout and LinearLayout
 * containers, and the included title as a nested TitleBinding. Each inflate method inflates the
 * layout and delegates to bind, which resolves each id in turn and either returns a fully
 * populated holder or throws. A returned instance therefore has every looked-up view present, and
 * the only way to get one is through bind.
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

public final class ActivityPasswordLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText account;

  @NonNull
  public final TextView checkTv;

  @NonNull
  public final TitleBinding codeLoginTitle;

  @NonNull
  public final TextView codeLoginTv;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final TextView login;

  @NonNull
  public final RelativeLayout otherLoginRl;

  @NonNull
  public final EditText password;

  @NonNull
  public final RelativeLayout passwordRl;

  @NonNull
  public final ImageView passwordShow;

  @NonNull
  public final RelativeLayout phoneRl;

  /**
   * Typed as LinearLayout; the generic findViewById result is cast to this type on assignment, so
   * a view of an unrelated class under privacy_agreement_tv makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout privacyAgreementTv;

  @NonNull
  public final ImageView qqLoginIv;

  @NonNull
  public final TextView statementTvOne;

  @NonNull
  public final TextView statementTvTwo;

  @NonNull
  public final TextView textTv;

  @NonNull
  public final ImageView wxLoginIv;

  /**
   * Private so instances come only from bind, which has already checked every view argument for
   * null.
   */
  private ActivityPasswordLoginBinding(@NonNull RelativeLayout rootView, @NonNull EditText account,
      @NonNull TextView checkTv, @NonNull TitleBinding codeLoginTitle,
      @NonNull TextView codeLoginTv, @NonNull TextView forgetPassword, @NonNull TextView login,
      @NonNull RelativeLayout otherLoginRl, @NonNull EditText password,
      @NonNull RelativeLayout passwordRl, @NonNull ImageView passwordShow,
      @NonNull RelativeLayout phoneRl, @NonNull LinearLayout privacyAgreementTv,
      @NonNull ImageView qqLoginIv, @NonNull TextView statementTvOne,
      @NonNull TextView statementTvTwo, @NonNull TextView textTv, @NonNull ImageView wxLoginIv) {
    this.rootView = rootView;
    this.account = account;
    this.checkTv = checkTv;
    this.codeLoginTitle = codeLoginTitle;
    this.codeLoginTv = codeLoginTv;
    this.forgetPassword = forgetPassword;
    this.login = login;
    this.otherLoginRl = otherLoginRl;
    this.password = password;
    this.passwordRl = passwordRl;
    this.passwordShow = passwordShow;
    this.phoneRl = phoneRl;
    this.privacyAgreementTv = privacyAgreementTv;
    this.qqLoginIv = qqLoginIv;
    this.statementTvOne = statementTvOne;
    this.statementTvTwo = statementTvTwo;
    this.textTv = textTv;
    this.wxLoginIv = wxLoginIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; attaching is done by hand below so bind always
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_password_login, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in field-name order and the first missing one stops the scan: if account
      // exists but check_tv does not, id still holds R.id.check_tv at the break, the error names
      // check_tv, and later views are never examined.
      id = R.id.account;
      EditText account = rootView.findViewById(id);
      if (account == null) {
        break missingId;
      }

      id = R.id.check_tv;
      TextView checkTv = rootView.findViewById(id);
      if (checkTv == null) {
        break missingId;
      }

      id = R.id.code_login_title;
      View codeLoginTitle = rootView.findViewById(id);
      if (codeLoginTitle == null) {
        break missingId;
      }
      // The include's root is wrapped in its own TitleBinding before the next id is tried; if that
      // call throws, no later id is checked.
      TitleBinding binding_codeLoginTitle = TitleBinding.bind(codeLoginTitle);

      id = R.id.code_login_tv;
      TextView codeLoginTv = rootView.findViewById(id);
      if (codeLoginTv == null) {
        break missingId;
      }

      id = R.id.forget_password;
      TextView forgetPassword = rootView.findViewById(id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.other_login_rl;
      RelativeLayout otherLoginRl = rootView.findViewById(id);
      if (otherLoginRl == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_rl;
      RelativeLayout passwordRl = rootView.findViewById(id);
      if (passwordRl == null) {
        break missingId;
      }

      id = R.id.password_show;
      ImageView passwordShow = rootView.findViewById(id);
      if (passwordShow == null) {
        break missingId;
      }

      id = R.id.phone_rl;
      RelativeLayout phoneRl = rootView.findViewById(id);
      if (phoneRl == null) {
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

      // The cast requires the root to be a RelativeLayout; a root of another class fails here with
      // ClassCastException after all ids were found.
      return new ActivityPasswordLoginBinding((RelativeLayout) rootView, account, checkTv,
          binding_codeLoginTitle, codeLoginTv, forgetPassword, login, otherLoginRl, password,
          passwordRl, passwordShow, phoneRl, privacyAgreementTv, qqLoginIv, statementTvOne,
          statementTvTwo, textTv, wxLoginIv);
    }
    // getResourceName turns the numeric id back into its resource name for the message;
    // NullPointerException is unchecked, so bind needs no throws clause.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
