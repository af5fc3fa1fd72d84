/*
 * Screen where the user enters the six-digit SMS code that confirms binding a new phone number,
 * passed in as the "phone" extra. initData starts a 60-second countdown that disables the resend
 * label until it finishes. Tapping the resend label restarts the countdown and requests a new
 * code. Tapping finish checks the code length and then submits it through AccountViewModel. Both
 * requests refill the one shared params map just before sending, so a map is only valid for the
 * request that filled it. On success the cached user's phone is updated and the app returns to
 * AccountBindActivity.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 *修改手机号
 * 验证码部分
 */
public class ModifyPhoneCodeActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.code)
    EditText code;
    private boolean verified;
    private boolean codeSent;
    private String phone;
    /**
     * Shared by both requests and cleared by each fill method, so its contents always belong to
     * the most recent request.
     */
    private Map<String, Object> params = new HashMap<>();
    private CountDownTimer countDownTimer;
    private AccountViewModel accountViewModel;

    @Override
    protected void initView() {
        setContentView(R.layout.modify_phone_code_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.message_code));
        phone = getIntent().getStringExtra("phone");
        // Ticks every 1000 ms over 60000 ms. Integer division shows whole seconds left, so 42500
        // ms left shows "42".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setText("再次发送(" + millisUntilFinished / 1000 + ")");
                timer.setTextColor(ContextCompat.getColor(context, R.color.gray_cc));
                // The label cannot be clicked while counting, so a resend is only possible after
                // onFinish makes it clickable again.
                timer.setClickable(false);
            }

            @Override
            public void onFinish() {
                timer.setText(getString(R.string.send_again));
                timer.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                timer.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    @OnClick({R.id.back_img, R.id.finish, R.id.timer})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.finish:
                CommonUtils.hideSoftInput(this);
                // Only the length is checked here: any six characters pass, and the server decides
                // whether the code is right.
                if (code.getText().toString().length() != 6) {
                    Toast.makeText(context, R.string.code_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCode();
                break;
            case R.id.timer:
                // Restarting the countdown before sending disables the label at once, so repeated
                // taps cannot fire several send requests.
                countDownTimer.start();
                sendCode();
                break;
        }
    }

    private void submitCode(){
        fillVerifyParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        // The flag is set only when a first response arrives. Calls made after that invoke
        // loadBindAccount again without observing what it returns.
        if (!verified) {
            accountViewModel.loadBindAccount(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    // Set for any response, success or error, so observer registration happens
                    // only until the first reply.
                    verified = true;
                    if (objectResponseObject.getCode() == 0) {
                        UserInfo userInfo = MyApplication.getInstance().userInfo;
                        userInfo.setPhone(phone);
                        MyApplication.getInstance().setUserInfo(userInfo);

                        Intent intent = new Intent();
                        // If AccountBindActivity is already in the back stack, CLEAR_TOP finishes
                        // the screens above it, so the phone-change screens do not stay behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(context, AccountBindActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadBindAccount(params);
        }
    }

    private void sendCode() {
        fillSendCodeParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!codeSent) {
            accountViewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    codeSent = true;
                    if (objectResponseObject.getCode() == 0) {
                        Toast.makeText(context, getString(R.string.code_had_send), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadSendVerifyCode(params);
        }
    }

    private void fillVerifyParams() {
        params.clear();
        // Timestamp in seconds, not milliseconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("verifyCode", code.getText().toString());
        params.put("phone", phone);
        // Token and user fields are sent only when a user is cached. A logged-out request carries
        // just the base fields, the code and the phone.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The signature is computed from the map as filled so far. Any field put after this line
        // would not be in the map passed to getSign.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    private void fillSendCodeParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The send request carries no token or user fields, only the base fields, this code type
        // and the target phone.
        params.put("codeType", "bindaccount");
        params.put("phone", phone);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }
}
