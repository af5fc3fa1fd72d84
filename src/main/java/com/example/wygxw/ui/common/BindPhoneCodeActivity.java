/*
 * Takes the verification code sent to the number in the phone extra and submits it to bind that
 * number to the current account. A 60-second countdown starts as soon as the screen opens and
 * keeps the resend label disabled until it ends. Once the label is enabled, tapping it restarts
 * the countdown and asks for a new code through requestCode. Tapping finish checks that the code
 * has six characters and calls verifyCode. When the result code is zero, verifyCode stores the
 * number on the application's user info and closes the screen. Both requests share one params map
 * and one AccountViewModel created on first use, and each refills the map just before its call.
 */
package com.example.wygxw.ui.common;

import android.content.Context;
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
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneCodeActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.timer)
    TextView timer;
    private Context context;
    /**
     * Read from the phone extra in initData and sent in both the resend request and the bind
     * request.
     */
    private String phoneNumber;
    /**
     * Shared by both requests. Each fill method clears it first, so entries from one request never
     * carry over into the other.
     */
    private Map<String, Object> params = new HashMap<>();
    private AccountViewModel accountViewModel;
    /**
     * Each flag is set true by its own observer on the first response. After that, the matching
     * method triggers the load again without attaching another observer.
     */
    private boolean codeRequested;
    private boolean codeSubmitted;
    private CountDownTimer countDownTimer;


    private void verifyCode() {
        fillVerifyParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        // On success the phone number is written into the application's user info before the
        // screen finishes. A non-zero code keeps the screen open and shows the server's message.
        if (!codeSubmitted) {
            accountViewModel.loadBindAccount(params).observe(BindPhoneCodeActivity.this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    codeSubmitted = true;
                    if (objectResponseObject.getCode() == 0) {
                        MyApplication.getInstance().userInfo.setPhone(phoneNumber);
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

    private void requestCode() {
        fillCodeParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        // Only a notice is shown here, because onClick has already restarted the countdown before
        // this call.
        if (!codeRequested) {
            accountViewModel.loadSendVerifyCode(params).observe(BindPhoneCodeActivity.this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    codeRequested = true;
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
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The code is read from the field at send time, after onClick has checked that it has six
        // characters.
        params.put("verifyCode", code.getText().toString());
        params.put("phone", phoneNumber);
        // The token, user name and user id are added only when user info exists. Otherwise the
        // request carries just the phone, the code and the common fields.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Signed last, over everything put above, including the optional user fields.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    private void fillCodeParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // Uses the same code type and fields that BindPhoneActivity sends, so a resend asks for
        // the same kind of code.
        params.put("codeType", "bindaccount");
        params.put("phone", phoneNumber);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.bind_phone_code_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.message_code));
        phoneNumber = getIntent().getStringExtra("phone");
        // Runs for 60 000 ms in 1 000 ms ticks. onTick shows the whole seconds left (42 500 ms
        // remaining shows 42) and keeps the label unclickable.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timer.setText("再次发送(" + millisUntilFinished / 1000 + ")");
                timer.setTextColor(ContextCompat.getColor(context, R.color.gray_cc));
                timer.setClickable(false);
            }

            @Override
            public void onFinish() {
                timer.setText(getString(R.string.send_again));
                timer.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                // This is the only place the label becomes clickable again, which is what allows
                // the timer case in onClick to run.
                timer.setClickable(true);
            }
        }.start();
    }

    @OnClick({R.id.back_img, R.id.finish, R.id.timer})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.finish:
                CommonUtils.hideSoftInput(this);
                String codeStr = code.getText().toString();
                // Any length other than 6 is rejected locally without sending a request. The
                // characters themselves are not checked here.
                if (codeStr.length() != 6) {
                    Toast.makeText(context, R.string.code_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyCode();
                break;
            case R.id.timer:
                // Calling start() on the finished timer begins a new 60-second run, so the label
                // is unclickable again before the request goes out.
                countDownTimer.start();
                requestCode();
                break;
            default:
                break;
        }
    }

}
