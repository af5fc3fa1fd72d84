/*
 * Edits the nickname. The field starts with the stored user name, a clear icon shows while it has
 * text, and saving sends the new name through AccountViewModel.loadUpdateProfile with a signed
 * params map. On code 0 the name is written into MyApplication's UserInfo and into SpUtils under
 * "userName", and the activity finishes with RESULT_OK for its caller; on any other code the
 * server message is toasted and the screen stays open.
 */
package com.example.wygxw.ui.mine;

import android.app.Activity;
import android.content.Context;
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
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

public class ModifyNicknameActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView save;
    @BindView(R.id.nickname)
    EditText nickname;
    @BindView(R.id.delete)
    ImageView delete;

    private AccountViewModel accountViewModel;

    private Map<String, Object> params = new HashMap<>();
    /**
     * Turns true when the first response arrives; later saves re-send without attaching another
     * observer.
     */
    private boolean submitted;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    private LoadingDialog loadingDialog;
    private UserInfo userInfo;

    @Override
    protected void initView() {
        setContentView(R.layout.modify_nickname_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        if (MyApplication.getInstance().userInfo != null){
            userInfo = MyApplication.getInstance().userInfo;
            nickname.setText(userInfo.getUserName());
        }
        title.setText(getString(R.string.modify_nickname));
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.save));
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear icon for empty text, including after the delete button clears
                // the field.
                if ("".equals(s.toString())) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick({R.id.back_img, R.id.right_txt, R.id.delete})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_txt:
                // The length counts chars, so 11 characters are rejected and 10 pass; an empty
                // name is not rejected here.
                if (nickname.getText().toString().length() > 10) {
                    Toast.makeText(context, "昵称长度不能大于10", Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();
                    submitNickname();
                }
                break;
            case R.id.delete:
                nickname.setText("");
                delete.setVisibility(View.GONE);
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

    private void submitNickname() {
        buildParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!submitted) {
            accountViewModel.loadUpdateProfile(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    submitted = true;
                    // Dismissed before the code check so the dialog closes on failure as well as
                    // success.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (objectResponseObject.getCode() == 0) {
                        // The name is read from the field again when the response arrives and
                        // stored on the UserInfo object, in MyApplication and in SpUtils.
                        userInfo.setUserName(nickname.getText().toString());
                        MyApplication.getInstance().setUserInfo(userInfo);
                        SpUtils.putString("userName", nickname.getText().toString());
                        // RESULT_OK lets ModifyInfoActivity refresh its nickname view from the
                        // shared UserInfo.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            accountViewModel.loadUpdateProfile(params);
        }
    }

    private void buildParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The new name goes under nickName, while userName below still carries the name currently
        // stored.
        params.put("nickName", nickname.getText().toString());
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // The sign must be the last put so it covers every other key.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }
}
