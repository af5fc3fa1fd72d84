/*
 * Second step of a third-party sign-in: the user enters a phone number so a verification code can
 * be sent before the account is bound. The uid and platform intent extras arrive on creation and
 * are later forwarded, together with the number, to ThirdCodeActivity. A tap on Next first
 * requires the agreement checkbox to be selected. If it is not, a hint popup appears for two
 * seconds. Otherwise the number is validated and a signed request goes through AccountViewModel; a
 * zero response code opens the code screen and closes this one.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThirdBindPhoneNumActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.check_iv)
    ImageView checkIv;
    @BindView(R.id.protocol_first)
    TextView protocolFirst;
    private Context context;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    private LoadingDialog loadingDialog;
    /**
     * Shared request map, cleared and refilled by buildSendCodeParams before every send so no key
     * from an earlier request survives.
     */
    private Map<String, Object> params = new HashMap<>();
    private AccountViewModel accountViewModel;
    /**
     * Set by the first response; after that, sendCode calls loadSendVerifyCode without registering
     * another observer, so the observer added on the first call is the only one this activity
     * attaches.
     */
    private boolean phoneSubmitted;
    PopupWindow popupWindow;
    Handler handler;
    private String uid;
    private String platform;
    /**
     * Posted by showReadPopup with a 2000 ms delay; the null and isShowing checks let it run
     * harmlessly if the popup is already gone.
     */
    Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            if (popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.third_phone_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Starts unchecked, so Next only proceeds after the user ticks the box. The popup is built
        // here, before any click can call showReadPopup.
        updateCheckState(false);
        initPopup();

        // Kept only to be forwarded to the code screen under the keys openId and appType.
        uid=getIntent().getStringExtra("uid");
        platform=getIntent().getStringExtra("platform");

        title.setText(getString(R.string.bind_phone));
        setupProtocolText();

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // An empty field hides the delete icon and makes Next unclickable, so the Next
                // branch of onClick only runs once some text has been typed.
                if ("".equals(charSequence.toString())) {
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

    @OnClick({R.id.back_img, R.id.delete, R.id.next, R.id.check_iv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.delete:
                phone.setText("");
                break;
            case R.id.next:
                // The checkbox's selected state, set through updateCheckState, is the only record
                // of agreement; without it the popup is shown and nothing is sent.
                if (!checkIv.isSelected()) {
                    showReadPopup();
                    return;
                }

                CommonUtils.hideSoftInput(this);
                String phoneNum = phone.getText().toString();
                // The loading dialog is shown only for a valid number; the response observer in
                // sendCode is what dismisses it.
                if (CommonUtils.isMobileNumber(phoneNum)) {
                    showLoading();
                    sendCode(phoneNum);
                } else {
                    ToastUtils.showToast(context, R.string.phone_num_error);
                }
                break;
            case R.id.check_iv:
                if (checkIv.isSelected()) {
                    updateCheckState(false);
                } else {
                    updateCheckState(true);
                }
                break;
        }
    }

    private void updateCheckState(boolean checked) {
        checkIv.setSelected(checked);
        // Reads back the selected flag just set, so the icon always matches the state that onClick
        // later checks.
        if (checkIv.isSelected()) {
            checkIv.setImageDrawable(getResources().getDrawable(R.drawable.check_icon));
        } else {
            checkIv.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_icon));
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.read_pop_layout, null);
        // The popup is created once with a fixed size of 380 by 92 pixels and reused on every
        // show.
        popupWindow = new PopupWindow(contentView, 380, 92);
    }

    private void showLoading() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void showReadPopup() {
        // Returning while the popup is visible stops repeated taps from showing it again and
        // queuing extra dismiss tasks.
        if (popupWindow != null && popupWindow.isShowing()) return;
        // Placed below the checkbox and shifted 45 pixels to the left of it.
        popupWindow.showAsDropDown(checkIv, -45, 0, Gravity.TOP | Gravity.START);
        handler = new Handler();
        handler.postDelayed(dismissPopupTask, 2000);
    }

    private void sendCode(String phoneNum) {
        // Params must be rebuilt before the request so the timestamp and sign are fresh on each
        // tap.
        buildSendCodeParams(phoneNum);
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!phoneSubmitted) {
            accountViewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> responseObjectResponseObject) {
                    // Marked on the first response of any kind, success or error, so retries after
                    // a failed send reuse this observer instead of adding a second one.
                    phoneSubmitted = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    if(responseObjectResponseObject.getCode()==0){
                        // Reusing the incoming intent rather than a new one carries its original
                        // extras, such as uid and platform, along with the three added below.
                        Intent codeIntent=getIntent();
                        codeIntent.setClass(context,ThirdCodeActivity.class);
                        codeIntent.putExtra("phone",phone.getText().toString());
                        codeIntent.putExtra("openId",uid);
                        codeIntent.putExtra("appType",platform);

                        startActivity(codeIntent);
                        // Finishing here removes this screen from the back stack, so Back on the
                        // code screen does not return to it.
                        finish();
                        Toast.makeText(context, getString(R.string.code_had_send), Toast.LENGTH_SHORT).show();
                    }else {
                        // Any non-zero code shows the server message and keeps the user here to
                        // retry.
                        ToastUtils.showToast(context,responseObjectResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadSendVerifyCode(params);
        }
    }

    private void buildSendCodeParams(String phoneNum) {
        params.clear();
        // Timestamp in whole seconds; for example 12345678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("codeType", "login");
        params.put("phone", phoneNum);
        SignUtils signUtils = SignUtils.getInstance();
        // The sign is computed over every other key before "sign" itself is added; adding it first
        // would make it part of its own input.
        String sign = signUtils.getSign(params);
        params.put("sign", sign);
    }

    private void setupProtocolText() {
        String word = getResources().getString(R.string.user_protocol);
        SpannableString spannableString = new SpannableString(word);
        //隐私政策
        Pattern p = Pattern.compile("《隐私政策》");
        Matcher m = p.matcher(word);
        // Every occurrence of the bracketed title in the string gets its own clickable span and
        // colour span over the same character range.
        while (m.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent servicePageIntent = new Intent(context, ProtocolActivity.class);
                    servicePageIntent.putExtra("title", "隐私政策");
                    servicePageIntent.putExtra("url", "https://www.company.example/about/memberPrivacyAgreement.html");
                    startActivity(servicePageIntent);
                }
            };
            spannableString.setSpan(clickableSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_66)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //用户协议
        p = Pattern.compile("《用户协议》");
        m = p.matcher(word);
        while (m.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent servicePageIntent = new Intent(context, ProtocolActivity.class);
                    servicePageIntent.putExtra("title", getString(R.string.protocol));
                    servicePageIntent.putExtra("url", "https://www.company.example/about/memberAgreement.html");
                    startActivity(servicePageIntent);
                }
            };
            spannableString.setSpan(clickableSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_66)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolFirst.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the two agreement links would not open.
        protocolFirst.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
