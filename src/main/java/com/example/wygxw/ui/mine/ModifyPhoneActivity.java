/*
 * Starts a change of the bound phone. The typed number must pass CommonUtils.isMobileNumber, and a
 * verification code is then requested for it through AccountViewModel.loadSendVerifyCode with
 * codeType bindaccount. On code 0 the user is sent to ModifyPhoneCodeActivity with the number
 * while this screen stays on the back stack; on any other code the server message is toasted.
 */
package com.example.wygxw.ui.mine;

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

public class ModifyPhoneActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.next)
    TextView next;

    private AccountViewModel accountViewModel;

    private Map<String, Object> params = new HashMap<>();
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    /**
     * Turns true when the first response arrives; later requests re-send without attaching another
     * observer.
     */
    private boolean submitted;

    @Override
    protected void initView() {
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
                // Empty input hides the clear icon and makes next unclickable with the disabled
                // background; any text turns both back on.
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
                // Clearing the text fires afterTextChanged, which hides the icon and disables
                // next.
                phone.setText("");
                break;
            case R.id.next:
                // The keyboard is hidden before the toast or loading dialog appears.
                CommonUtils.hideSoftInput(this);

                String userNameStr = phone.getText().toString();

                boolean pass = CommonUtils.isMobileNumber(userNameStr);

                if (pass) {
                    showLoading();
                    sendVerificationCode(userNameStr);
                } else {
                    ToastUtils.showToast(context, R.string.phone_num_error);
                }
                break;
        }
    }

    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void sendVerificationCode(String phoneStr) {
        buildParams(phoneStr);
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!submitted) {
            accountViewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    submitted = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (objectResponseObject.getCode() == 0) {
                        // Reuses the intent that started this screen, retargeted to
                        // ModifyPhoneCodeActivity, so any extras it carried are passed on along
                        // with phone.
                        Intent intent = getIntent();
                        intent.setClass(context, ModifyPhoneCodeActivity.class);
                        // The number is read from the field when the response arrives, not from
                        // phoneStr.
                        intent.putExtra("phone", phone.getText().toString());
                        startActivity(intent);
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
     * No user fields are added, so the signature covers only ts, appId, appVersion, codeType and
     * phone.
     */
    private void buildParams(String phoneStr) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("codeType", "bindaccount");
        params.put("phone", phoneStr);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }
}
