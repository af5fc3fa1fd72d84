/*
 * Collects a phone number to bind to the account, asks the server to send a verification code to
 * it, and on success opens BindPhoneCodeActivity with the number attached. A text watcher shows or
 * hides the clear icon and enables or disables the next button as the field fills or empties.
 * Tapping next checks the number, shows a loading dialog and calls requestBindCode.
 * requestBindCode fills the shared params map through fillBindParams, creates the AccountViewModel
 * on first use, and attaches an observer. When a response arrives, the observer dismisses the
 * dialog and either moves on or shows the server's message.
 */
package com.example.wygxw.ui.common;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.next)
    TextView next;

    /**
     * The builder and dialog are created anew on every showLoading call, and the observer
     * dismisses whichever dialog is current when a response arrives.
     */
    private LoadingDialog.LoadingDialogBuilder loadingBuilder;
    private LoadingDialog loadingDialog;
    private Context context;
    /**
     * Request parameters are reused across attempts, and fillBindParams clears the map before each
     * fill.
     */
    private Map<String, Object> params = new HashMap<>();
    private AccountViewModel accountViewModel;
    /**
     * Becomes true once the first response reaches the observer. From then on requestBindCode
     * triggers the load again without attaching another observer.
     */
    private boolean bindRequested;

    /**
     * Type 3 and the verify_loading message are passed to the builder as given. The dialog is
     * cancelable, so the user can dismiss it before the response arrives.
     */
    private void showLoading() {
        loadingBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingBuilder.setType(3);
        loadingBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = loadingBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void requestBindCode(String phoneNumber) {
        fillBindParams(phoneNumber);
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        // Until a response has arrived, each call attaches a new observer to the LiveData returned
        // by loadSendVerifyCode. After that, the call only triggers the load.
        if (!bindRequested) {
            accountViewModel.loadSendVerifyCode(params).observe(BindPhoneActivity.this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    bindRequested = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (objectResponseObject.getCode() == 0) {
                        // Reuses this activity's launch intent, so any extras it was started with
                        // travel on to the code screen along with the phone extra.
                        Intent intent = getIntent();
                        intent.setClass(context, BindPhoneCodeActivity.class);
                        intent.putExtra("phone", phone.getText().toString());
                        startActivity(intent);
                        ToastUtils.showToast(context, R.string.code_had_send);
                        // Finishing here removes the number-entry screen from the back stack once
                        // the code screen has been started.
                        finish();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadSendVerifyCode(params);
        }
    }

    private void fillBindParams(String phoneNumber) {
        params.clear();
        // The timestamp is in whole seconds. For example, 12345678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("codeType", "bindaccount");
        params.put("phone", phoneNumber);
        // The sign must be the last entry because it is computed over the map as filled so far;
        // any key added after this line would not be covered by it.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    @Override
    protected void initView() {
        // ButterKnife.bind must come after setContentView, because it looks up the annotated views
        // in the layout that was just set.
        setContentView(R.layout.modify_phone_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.replace_phone));
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear icon and makes next unclickable with the disabled
                // background. Any text restores both.
                if ("".equals(s.toString())) {
                    delete.setVisibility(View.GONE);
                    next.setClickable(false);
                    next.setBackgroundResource(R.drawable.login_btn_bg_no_click);
                } else {
                    delete.setVisibility(View.VISIBLE);
                    next.setClickable(true);
                    next.setBackgroundResource(R.drawable.login_btn_bg_selector);
                }
            }
        });
    }

    @OnClick({R.id.back_img, R.id.next, R.id.delete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.delete:
                // Clearing the text fires afterTextChanged, which hides this icon and disables
                // next.
                phone.setText("");
                break;
            case R.id.next:
                CommonUtils.hideSoftInput(this);
                String phoneNumber = phone.getText().toString();
                // Only numbers accepted by CommonUtils.isMobileNumber reach the server. Any other
                // input shows phone_num_error and no dialog is opened.
                if (CommonUtils.isMobileNumber(phoneNumber)) {
                    showLoading();
                    requestBindCode(phoneNumber);
                } else {
                    ToastUtils.showToast(context, R.string.phone_num_error);
                }
                break;
            default:
                break;
        }
    }

}
