/*
 * Sets a new password for the phone number passed in the "phone" extra, using a verify code. The
 * countdown on the timer view starts as soon as the screen opens. Tapping the timer calls
 * AccountViewModel.loadSendVerifyCode and restarts the countdown on success. Tapping finish checks
 * the 6-character code and the password rule, shows a loading dialog and calls loadResetPassword;
 * on code 0 it returns to CodeLoginActivity. Both requests share one params map and register their
 * observer only on the first attempt, guarded by codeSent and resetDone.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.example.wygxw.utils.CountDownHelper;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity {
    private Context context;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingBuilder;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.set_password)
    EditText setPassword;
    @BindView(R.id.finish)
    TextView finish;
    @BindView(R.id.code_et)
    EditText codeEt;
    private String phone;//手机号
    CountDownHelper countDownHelper;//倒计时工具类
    /**
     * Set on the first reset response; after that, resetPassword only re-sends and relies on the
     * first observer.
     */
    private boolean resetDone;//判断重置是否完成
    /**
     * Set on the first send-code response; after that, sendCode only re-sends.
     */
    private boolean codeSent;//判断验证码发送是否完成
    private AccountViewModel viewModel;//使用Android Jetpack中的ViewModel处理数据请求操作
    /**
     * Reused by both requests; each fill method clears it before refilling.
     */
    private Map<String, Object> params = new HashMap<>();//请求参数集合

    /**
     * 加载动画
     */
    private void showLoading() {
        loadingBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingBuilder.setType(3);
        loadingBuilder.setMessage(getString(R.string.request_loading));
        loadingDialog = loadingBuilder.create();
        // The back key may close the dialog; the reset observer dismisses it only while it is
        // still showing.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        fillResetParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!resetDone) {
            viewModel.loadResetPassword(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    resetDone = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On success, FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing
                    // CodeLoginActivity, so the user lands back on the login screen.
                    if (objectResponseObject.getCode() == 0) {
                        Intent intent = new Intent(context, CodeLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Toast.makeText(context, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            // Later attempts only re-send; results reach the observer added the first time.
            viewModel.loadResetPassword(params);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        fillSendCodeParams();
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!codeSent) {
            viewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    codeSent = true;
                    // The countdown restarts only when the server confirms that the code was sent.
                    if (objectResponseObject.getCode() == 0) {
                        Toast.makeText(context, getString(R.string.code_had_send), Toast.LENGTH_SHORT).show();
                        countDownHelper.start(context, timer);//开启倒计时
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
     * 发送验证码请求参数填充
     */
    private void fillSendCodeParams() {
        params.clear();
        // Timestamp in seconds, e.g. 12,345,678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // Requests a code of type "forgot" for the phone read in initView.
        params.put("codeType", "forgot");
        params.put("phone", phone);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 重置设置相关参数
     */
    private void fillResetParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("accountName", phone);
        params.put("verifyCode", codeEt.getText().toString());
        // Encrypted before signing. The key here is "passWord" and the account goes under
        // "accountName", unlike the login request.
        params.put("passWord", SignUtils.getInstance().encrypt(setPassword.getText().toString()));
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 参数校验
     */
    private boolean validateInput() {
        // Only the length is checked: "12345" fails, while "123456" and "abcdef" both pass.
        if (codeEt.getText().toString().length() != 6) {
            Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The password rule itself lives in CommonUtils.isValidPassword.
        if (!CommonUtils.isValidPassword(setPassword.getText().toString())) {
            Toast.makeText(context, "密码规则不对", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.reset_password_activity);
        context = this;
        // Binding runs after setContentView so the annotated views exist; initView uses them.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText(getString(R.string.reset_password));
        // Read once here; both fill methods send this value.
        phone = getIntent().getStringExtra("phone");
        countDownHelper = new CountDownHelper();
        // The countdown starts on open, before this screen has made any code request.
        countDownHelper.start(context, timer);//开启倒计时
        setPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty password field greys out finish and makes it unclickable; any text
                // enables it again.
                if ("".equals(s.toString())) {
                    finish.setBackgroundResource(R.drawable.login_btn_bg_no_click);
                    finish.setClickable(false);
                } else {
                    finish.setBackgroundResource(R.drawable.login_btn_bg_selector);
                    finish.setClickable(true);
                }

            }
        });

    }

    @OnClick({R.id.back_img, R.id.timer, R.id.finish})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.timer:
                sendCode();
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.finish:
                // Loading is shown only after validation passes, so a rejected form leaves no
                // dialog open.
                if (!validateInput()) {
                    return;
                }
                showLoading();
                resetPassword();
                break;
            default:
                break;
        }
    }
}
