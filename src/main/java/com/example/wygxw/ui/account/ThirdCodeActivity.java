/*
 * Last step of a third-party sign-in: the user enters the code sent to their phone and the
 * third-party identity is bound to that number. The phone, openId and appType extras come from
 * ThirdBindPhoneNumActivity. A 60-second countdown runs at start and gates resending. Next
 * requires a 6-character code, then sends a signed bind request through AccountViewModel. On
 * success the returned user is stored in MyApplication and SpUtils, login and profile events are
 * posted on EventBus, and the screen closes.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.wygxw.event.LoginSuccessEvent;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录
 */
public class ThirdCodeActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.next)
    TextView next;

    private Context context;
    private CountDownTimer countDownTimer;
    /**
     * Set by the first resend response; later resends call loadSendVerifyCode without attaching
     * another observer.
     */
    private boolean codeSent;
    private Map<String, Object> params = new HashMap<>();
    private AccountViewModel accountViewModel;
    private UserInfo userInfo;
    private String openId;
    private String appType;
    private String phone;
    /**
     * Set by the first bind response of any kind; later attempts reuse that observer and only
     * trigger the request again.
     */
    private boolean loginRequested = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.third_code_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        openId=getIntent().getStringExtra("openId");
        appType=getIntent().getStringExtra("appType");
        phone=getIntent().getStringExtra("phone");

        title.setText(getString(R.string.enter_code_hints));
        phone = getIntent().getStringExtra("phone");
        // Counts down 60 seconds in 1-second ticks; a tick with 45000 ms left shows 45 in the
        // label.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                timer.setText("再次发送(" + l / 1000 + ")");
                timer.setTextColor(ContextCompat.getColor(context, R.color.gray_cc));
                // While the countdown runs the label cannot be clicked, so the resend case in
                // onClick is reachable only after onFinish.
                timer.setClickable(false);
            }

            @Override
            public void onFinish() {
                timer.setText(getString(R.string.send_again));
                timer.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                // Re-enabling the click here is what lets the user ask for a new code.
                timer.setClickable(true);
            }
        };
        countDownTimer.start();

        code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty code field makes Next unclickable; the length check in onClick then
                // handles anything that is not exactly 6 characters.
                if ("".equals(editable.toString())) {
                    next.setBackgroundResource(R.drawable.login_btn_bg_no_click);
                    next.setClickable(false);
                } else {
                    next.setBackgroundResource(R.drawable.login_btn_bg_selector);
                    next.setClickable(true);
                }
            }
        });
    }

    @OnClick({R.id.back_img, R.id.timer, R.id.next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.timer:
                // The countdown restarts before the request, which locks the label again for
                // another 60 seconds.
                countDownTimer.start();
                sendCode();
                break;
            case R.id.next:
                // Only the length is checked here; a wrong but 6-character code goes to the
                // server, and its non-zero response message is shown.
                if (code.getText().toString().length() != 6) {
                    Toast.makeText(context, R.string.code_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitBind();
                break;
        }
    }

    private void submitBind() {
        //修改绑定信息
        buildBindParams(phone, code.getText().toString(), appType, openId);
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!loginRequested) {
            accountViewModel.loadBindThird(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(ResponseObject<UserInfo> userInfoResponseObject) {
                    loginRequested = true;
                    // Only code 0 stores the user; any other code shows the server message and
                    // leaves the screen open for another try.
                    if (userInfoResponseObject.getCode() == 0) {
                        userInfo = userInfoResponseObject.getData();
                        MyApplication.getInstance().setUserInfo(userInfo);

                        Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();

                        // The user id is stored as a string, for example 42 becomes "42",
                        // alongside the name and token.
                        SpUtils.put("userId", "" + userInfo.getUserId());
                        SpUtils.put("userName", userInfo.getUserName());
                        SpUtils.put("userToken", userInfo.getToken());

                        // Both events are posted after the user has been stored, so subscribers
                        // that read MyApplication or SpUtils see the new user.
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                        SpUtils.put("autoLogin", Boolean.TRUE);
                        ToastUtils.showToast(context,"登陆成功");

                        finish();
                    } else {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadBindThird(params);
        }
    }

    private void sendCode() {
        buildSendCodeParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!codeSent) {
            accountViewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    codeSent = true;
                    // A zero code only confirms the resend; the countdown was already restarted in
                    // onClick.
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

    /**
     * 第三方应用绑定
     */
    private void buildBindParams(String phone, String code, String appType, String openId) {
        params.clear();
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // Timestamp in seconds, the same unit used in the send-code params.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("sysType", "2");
        params.put("bizType", "2");
        params.put("phone", phone);
        params.put("verifyCode", code);
        params.put("appType", appType);
        params.put("openId", openId);

        // The sign covers all keys set above and is added last, so it is not part of its own
        // input.
        SignUtils signUtils = SignUtils.getInstance();
        String sign = signUtils.getSign(params);
        params.put("sign", sign);
    }

    private void buildSendCodeParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // Uses the codeType "bindaccount", unlike the "login" type the phone screen sends, with
        // the phone number read from the intent.
        params.put("codeType", "bindaccount");
        params.put("phone", phone);
        SignUtils signUtils = SignUtils.getInstance();
        String sign = signUtils.getSign(params);
        params.put("sign", sign);
    }
}
