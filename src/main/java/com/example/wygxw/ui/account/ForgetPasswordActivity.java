/*
 * Collects a phone number for password recovery, validates it with CommonUtils, requests a
 * forgot-type verification code and, on success, opens ResetPasswordActivity with the number.
 * Views are bound with ButterKnife in initLayout, and a text watcher set up in initData makes the
 * next button clickable and the clear icon visible only while the field is non-empty. The request
 * uses one signed params map and attaches its LiveData observer only for the first request, after
 * which codeSent turns later calls into a bare reload.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.next)
    TextView next;
    private Context context;
    private AccountViewModel viewModel;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    private Map<String, Object> params = new HashMap<>();
    /**
     * Becomes true on the first response; afterwards requestForgetCode only reloads instead of
     * attaching another observer.
     */
    private boolean codeSent;

    /**
     * Shown by the next click just before the request; the observer dismisses it on any response,
     * success or failure.
     */
    private void showLoadingDialog() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Params are rebuilt and re-signed on every call; the view model is created on the first
     * request and reused.
     */
    private void requestForgetCode(String phoneNum) {
        buildForgetCodeParams(phoneNum);
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        // The observer is attached only once; later requests just trigger a reload
        if (!codeSent) {
            viewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    codeSent = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On code 0 the number is read from the phone field when the response arrives
                    // and the reset screen opens without finishing this one.
                    if (objectResponseObject.getCode() == 0) {
                        Intent intent = new Intent(context, ResetPasswordActivity.class);
                        intent.putExtra("phone", phone.getText().toString());
                        startActivity(intent);
                        Toast.makeText(context,getString(R.string.code_had_send),Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            viewModel.loadSendVerifyCode(params);
        }
    }

    /**
     * codeType "forgot" separates this from the login code request; the sign covers all other
     * entries and is added last.
     */
    private void buildForgetCodeParams(String phoneNum) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("codeType", "forgot");
        params.put("phone", phoneNum);
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.forget_password_activity);
        context = this;
        // Must follow setContentView, since binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.input_phone_num));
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
                // background; any text restores both.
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

    @OnClick({R.id.back_img, R.id.delete, R.id.next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.delete:
                phone.setText("");
                break;
            case R.id.next:
                // The keyboard is toggled before validation; only a number accepted by
                // isMobileNumber shows the loading dialog and sends the request.
                CommonUtils.toggleKeyboard(this);
                String phoneNumber = phone.getText().toString();
                if (!CommonUtils.isMobileNumber(phoneNumber)) {
                    ToastUtils.showToast(context, R.string.phone_num_error);
                } else {
                    showLoadingDialog();
                    requestForgetCode(phoneNumber);
                }
                break;
            default:
                break;
        }
    }
}
