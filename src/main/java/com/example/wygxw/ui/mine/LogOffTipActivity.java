/*
 * Runs the account-cancellation screen: the user must tick the agreement toggle before the confirm
 * button does anything, and confirming opens an alert whose positive button calls logOff. logOff
 * rebuilds the signed request map and asks AccountViewModel to cancel the account, then reacts to
 * the response delivered through LiveData. Code 0 clears the stored session, posts a LogoutEvent,
 * opens MainActivity and finishes. Code 30018 reveals an inline notice panel, other codes toast
 * the server message, and a reported error returns to MainActivity without clearing the session.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.event.LogoutEvent;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.ErrorCallback;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销提示
 */
public class LogOffTipActivity extends BaseActivity {
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.agree)
    TextView agree;
    @BindView(R.id.sure_log_off)
    TextView sureLogOff;
    @BindView(R.id.dialog)
    LinearLayout diaLogLl;
    @BindView(R.id.i_know_Tv)
    TextView iKnowTv;
    /**
     * The activity itself, kept for building intents, toasts and the loading dialog.
     */
    private Context context;
    private AccountViewModel accountViewModel;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    /**
     * Becomes true once the first response arrives; after that logOff only re-invokes
     * loadCancelAccount and relies on the observer and error listener registered on the first
     * call.
     */
    private boolean loaded = false;
    /**
     * One map is reused for every request; addSignedParams clears and refills it before each call,
     * so stale keys such as an old sign never carry over.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected void initView() {
        setContentView(R.layout.log_off_tip_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.log_off));
        setDialogVisible(false);
    }

    private void setDialogVisible(boolean isShow) {
        if (isShow) {
            diaLogLl.setVisibility(View.VISIBLE);
            iKnowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diaLogLl.setVisibility(View.GONE);
                }
            });
        } else {
            diaLogLl.setVisibility(View.GONE);
        }
    }

    private void showLoadingDialog() {
        // A new builder and dialog are created on every call, so each call shows a fresh dialog;
        // the response observer dismisses it only if it is still showing.
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.log_off_loading));
        loadingDialog = loadingDialogBuilder.create();
        //设置myLoadingDialog点击返回键是否消失
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Back and cancel both just finish the screen; tapping the panel itself hides it.
     */
    @OnClick({R.id.back_img,  R.id.agree, R.id.sure_log_off,R.id.dialog,R.id.cancel})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
            case R.id.cancel:
                finish();
                break;

            case R.id.dialog:
                setDialogVisible(false);
                break;
            case R.id.agree:
                // The selected state of agree is the only record of consent: unticked gives the
                // confirm button the gray background, ticked gives it the red one.
                if (agree.isSelected()) {
                    agree.setSelected(false);
                    sureLogOff.setBackgroundResource(R.drawable.gray_cb_bg);
                } else {
                    agree.setSelected(true);
                    sureLogOff.setBackgroundResource(R.drawable.red_ff6_bg);
                }
                break;

            case R.id.sure_log_off:
                // Without consent only a toast appears and no confirmation dialog opens.
                if (!agree.isSelected()) {
                    Toast.makeText(context, "请勾选同意条款按钮", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLogOffConfirm();
                break;
        }
    }

    /**
     * Only the positive button proceeds to logOff; the negative button just dismisses the alert.
     */
    private void showLogOffConfirm() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.logo)
                .setTitle("确定注销吗？")
                .setMessage("点击确定后，账号将立即注销")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logOff();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void logOff() {
        // Params are signed before the view model is touched, so every request, first or repeated,
        // carries a fresh timestamp and signature.
        addSignedParams();
        // Created lazily on the first confirmation and reused afterwards.
        if (accountViewModel == null)
            accountViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);


        if (!loaded) {
            // Observing with this activity as lifecycle owner means results stop being delivered
            // once the screen is destroyed.
            accountViewModel.loadCancelAccount(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(ResponseObject<Object> objectResponseObject) {
                    loaded = true;
                    // The dialog may be absent or already dismissed, so both cases are checked
                    // before dismissing.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (objectResponseObject.getCode() == 0) {
                        // The session is cleared as SettingActivity's logout does, and the logout
                        // event is posted before MainActivity starts.
                        MyApplication.getInstance().setUserInfo(null);
                        SpUtils.put("autoLogin", Boolean.FALSE);
                        SpUtils.put("userToken", "");
                        SpUtils.put("userName", "");
                        SpUtils.put("userId", "");
                        EventBus.getDefault().post(new LogoutEvent());
                        startActivity(new Intent(context, MainActivity.class));
                        Toast.makeText(context, getString(R.string.log_off_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }else if(objectResponseObject.getCode() == 30018){
                        setDialogVisible(true);
                    }
                    else
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                }
            });
            // On a request error the user is sent to the main screen and this screen closes, but
            // no stored login data is cleared.
            accountViewModel.setErrorListener(new ErrorCallback() {
                @Override
                public void onError(Throwable throwable) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            });
        } else
            accountViewModel.loadCancelAccount(params);
    }

    /**
     * Builds the request map in a fixed order and appends the signature last. ts is whole seconds
     * from integer division, so 12,345 ms becomes 12.
     */
    private void addSignedParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // With no logged-in user, the token, name and id are left out and the signature covers
        // only ts, appId and appVersion.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Because the map was cleared first, the signature is computed only over the keys added
        // above and never over an earlier sign value.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

}
