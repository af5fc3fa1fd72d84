/*
 * Sets a new password. The entry is checked with CommonUtils.isValidPassword, then checked for
 * emptiness, encrypted with SignUtils and sent with a signed params map through
 * AccountViewModel.loadUpdateProfile while a loading dialog shows. Code 0 toasts success and
 * finishes; any other code toasts the server message and keeps the screen open.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.new_password_et)
    EditText newPasswordEt;
    @BindView(R.id.finish_tv)
    TextView finishTv;

    private AccountViewModel accountViewModel;

    private Map<String, Object> params = new HashMap<>();
    /**
     * Turns true when the first response arrives; later submits re-send without attaching another
     * observer.
     */
    private boolean submitted = false;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    private LoadingDialog loadingDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.modify_password_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.enter_new_password));
    }

    @OnClick({R.id.back_img, R.id.finish_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.finish_tv:
                // The rule check comes first, so the empty check in submitPassword only sees input
                // that CommonUtils has already accepted.
                if (!validatePassword())
                    return;
                submitPassword();
                break;
        }
    }

    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.modify_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void submitPassword() {
        if (TextUtils.isEmpty(newPasswordEt.getText().toString())){
            Toast.makeText(context, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Params are built before the dialog shows; the observer closes it when the response
            // arrives, whatever the code.
            buildParams();
            showLoading();
            if (accountViewModel == null) {
                accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
            }
            if (!submitted) {
                accountViewModel.loadUpdateProfile(params).observe(this, new Observer<ResponseObject<Object>>() {
                    @Override
                    public void onChanged(ResponseObject<Object> objectResponseObject) {
                        submitted = true;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (objectResponseObject.getCode() == 0) {
                            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, objectResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                accountViewModel.loadUpdateProfile(params);
            }
        }
    }

    private void buildParams() {
        params.clear();
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("ts", System.currentTimeMillis() / 1000);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Only the encrypted form goes into the map, and because the sign is computed afterwards
        // it covers the encrypted value.
        params.put("password", SignUtils.getInstance().encrypt(newPasswordEt.getText().toString()));
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    private boolean validatePassword() {
        if (!CommonUtils.isValidPassword(newPasswordEt.getText().toString())) {
            Toast.makeText(context, "新密码规则不对", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
