/*
 * Lets the logged-in user edit their profile introduction and save it to the server. initData
 * pre-fills the text from the app-wide UserInfo, and tapping the title bar's right text shows a
 * loading dialog and submits. submitAutograph builds signed parameters, creates the
 * AccountViewModel lazily and observes the update result. On code 0 it stores the new text in
 * UserInfo, publishes it app-wide, returns RESULT_OK and finishes; otherwise it shows the server
 * message.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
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
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人简介界面
 */
public class ModifyAutographActivity extends BaseActivity {

    private Context mContext;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_txt)
    TextView save;
    @BindView(R.id.autograph)
    EditText autograph;

    /**
     * A new dialog is built for each save; the response observer dismisses it.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;

    /**
     * 上传参数
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 个人资料
     */
    private UserInfo userInfo;

    private AccountViewModel accountViewModel;

    /**
     * Becomes true when the first response arrives; before that each submit observes the returned
     * LiveData, afterwards submits only call loadUpdateProfile again.
     */
    private boolean done;

    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(mContext);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.modify_loading));
        loadingDialog = dialogBuilder.create();
        // Cancelable, so the user can dismiss the dialog with back; the observer checks isShowing
        // before dismissing it.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }


    @OnClick({R.id.back_img, R.id.right_txt})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_txt:
                showLoading();
                submitAutograph();
                break;
        }
    }

    /**
     * 提交个人简介
     */
    private void submitAutograph() {
        // Parameters are rebuilt on every submit, so text edited after a failed attempt is what
        // gets sent.
        buildParams();
        if (accountViewModel == null) {
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        if (!done) {
            // Observing with this activity as lifecycle owner delivers results only while it is
            // active and drops the observer when it is destroyed.
            accountViewModel.loadUpdateProfile(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    done = true;//请求结束
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Code 0 is the success case; any other code shows the server's message and
                    // keeps the screen open.
                    if (objectResponseObject.getCode() == 0) {
                        // The text is read from the field when the response arrives, not when the
                        // request was sent.
                        userInfo.setAutograph(autograph.getText().toString());
                        MyApplication.getInstance().setUserInfo(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(mContext, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            //已注册观察者，直接再次提交
            accountViewModel.loadUpdateProfile(this.params);
        }
    }

    /**
     * 构建参数
     */
    private void buildParams() {
        // Clearing first matters because the sign is computed over the whole map; a leftover sign
        // entry would otherwise be signed too.
        params.clear();
        //必传参数
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        //业务参数
        params.put("introduction", autograph.getText().toString());
        // User fields are added only when a user is stored; otherwise the request is signed
        // without them.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        //获取sign
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.modify_autograph_activity);
        mContext = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // With no stored user the field stays empty and userInfo stays null.
        if (MyApplication.getInstance().userInfo != null) {
            userInfo = MyApplication.getInstance().userInfo;
            autograph.setText(userInfo.getAutograph());
        }
        title.setText(getString(R.string.modify_autograph));
        // The shared title bar's right text serves as this screen's save button.
        save.setVisibility(View.VISIBLE);
        save.setText(getString(R.string.save));
    }
}
