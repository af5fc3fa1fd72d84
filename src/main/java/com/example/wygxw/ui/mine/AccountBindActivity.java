/*
 * Lets the signed-in user link or unlink QQ, WeChat and Weibo accounts, and opens the phone-change
 * screen. Tapping an unbound platform row starts Umeng OAuth. authListener then fetches the
 * platform profile, and bindListener passes its uid to bindAccount, which signs a request and
 * sends it through AccountViewModel. Tapping a bound row asks for confirmation first, and then
 * unbindAccount sends a signed cancel request. On success each observer rewrites the row label and
 * the matching bind status on the shared UserInfo. Both requests reuse the params map, and it is
 * rebuilt before each send.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定
 */
public class AccountBindActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.weibo)
    TextView weibo;
    @BindView(R.id.wechat)
    TextView wechat;
    @BindView(R.id.qq)
    TextView qq;
    private Context context;
    /**
     * After initData this is the same object as MyApplication's userInfo, so the bind status
     * changes made here alter the app-wide user. It stays null when nobody is signed in, and then
     * the platform rows do nothing.
     */
    private UserInfo userInfo;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    private AccountViewModel viewModel;
    /**
     * Set only when the first bind response arrives. After that, bindAccount just repeats the load
     * and registers no new observer.
     */
    private boolean bindSent = false;
    /**
     * Plays the same role for unbindAccount and loadCancelBind.
     */
    private boolean unbindSent = false;
    /**
     * Request parameters shared by bind and unbind. Each build method clears the map first, so
     * values from one request type never carry over into the other.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Lowercased platform names that the response observers compare against to decide which row to
     * update. They are set before the matching request is sent.
     */
    private String bindPlatform;
    private String unbindPlatform;
    private LoadingDialog confirmDialog;
    private UMShareAPI shareApi;

    /**
     * First stage of binding: a successful authorization starts a profile fetch whose result goes
     * to bindListener. Failure and cancel only show a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // shareApi is always set here, because authorize() or onActivityResult() assigns it first.
            shareApi.getPlatformInfo(AccountBindActivity.this, platform, bindListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( getApplicationContext(), R.string.bind_failure, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), R.string.bind_cancel, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Second stage of binding: it gets the platform profile, records which platform it came from
     * and starts the server bind.
     */
    private UMAuthListener bindListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The profile's "uid" entry is what buildBindParams sends as openId. A map without
            // that key sends null.
            String accessToken = data.get("uid");
            // The enum name is lowercased, so QQ becomes "qq". The bind observer compares against
            // this value.
            bindPlatform = platform.name().toLowerCase();
            bindAccount(accessToken);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each call builds a new cancelable dialog and overwrites loadingDialog, so the observers
     * dismiss only the latest one.
     */
    private void showLoading() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.bind_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void buildUnbindParams() {
        params.clear();
        // Unix time in whole seconds: milliseconds are divided by 1000 and the remainder is
        // dropped.
        params.put("ts",System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("appType",unbindPlatform);

        // Token, user name and id are added only for a signed-in user. Without one, the request is
        // signed without them.
        if(MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        // The signature covers every entry put so far and is added last. Any new parameter must be
        // put before this line to be included in it.
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    private void buildBindParams(String uid) {
        params.clear();
        params.put("ts",System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        // The platform uid from bindListener is sent as openId, and appType names the platform.
        params.put("openId", uid);
        params.put("appType", bindPlatform);
        if(MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * 绑定
     */
    private void bindAccount(String uid) {
        // The loading dialog shows before the request is sent, and the observer dismisses it when
        // a response arrives.
        showLoading();
        buildBindParams(uid);
        if(viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }
        // bindSent turns true only once the first response arrives. Until then each call registers
        // an observer, and afterwards calls only re-trigger the load.
        if(!bindSent) {
            viewModel.loadBindThirdAccount(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    bindSent = true;
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Code 0 means success. Any other code shows the server message and leaves
                    // both labels and statuses unchanged.
                    if(objectResponseObject.getCode() == 0) {
                        // Only the row whose platform matches bindPlatform is relabeled, and its
                        // status becomes 1, so the next tap on that row offers unbinding.
                        if(SHARE_MEDIA.QQ.toString().toLowerCase().equals(bindPlatform)) {
                            qq.setText(getString(R.string.had_bind));
                            userInfo.setQqBindStatus(1);
                        }
                        if(SHARE_MEDIA.WEIXIN.toString().toLowerCase().equals(bindPlatform)) {
                            wechat.setText(getString(R.string.had_bind));
                            userInfo.setWeChatBindStatus(1);
                        }
                        if(SHARE_MEDIA.SINA.toString().toLowerCase().equals(bindPlatform)) {
                            weibo.setText(getString(R.string.had_bind));
                            userInfo.setSinaBindStatus(1);
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            viewModel.loadBindThirdAccount(params);
        }
    }

    /**
     * 解绑
     */
    private void unbindAccount() {
        showLoading();
        buildUnbindParams();
        if(viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        }

        if(!unbindSent) {
            viewModel.loadCancelBind(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    unbindSent = true;
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On success the matching row gets status 0, so the next tap on it starts
                    // authorization again.
                    if(objectResponseObject.getCode() == 0) {
                        if(SHARE_MEDIA.QQ.toString().toLowerCase().equals(unbindPlatform)) {
                            qq.setText(getString(R.string.unbind));
                            userInfo.setQqBindStatus(0);
                        }
                        if(SHARE_MEDIA.WEIXIN.toString().toLowerCase().equals(unbindPlatform)) {
                            wechat.setText(getString(R.string.unbind));
                            userInfo.setWeChatBindStatus(0);
                        }
                        if(SHARE_MEDIA.SINA.toString().toLowerCase().equals(unbindPlatform)) {
                            weibo.setText(getString(R.string.unbind));
                            userInfo.setSinaBindStatus(0);
                        }
                    } else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        } else {
            viewModel.loadCancelBind(params);
        }
    }

    /**
     * Stores the Umeng API instance that authListener and onActivityResult use later, then starts
     * OAuth for the platform. The outcome arrives in authListener.
     */
    private void authorize(SHARE_MEDIA platform) {
        shareApi = UMShareAPI.get(this);
        shareApi.doOauthVerify(this, platform,
                authListener);
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled, whose content_sure view starts the
     * unbind. unbindPlatform must already be set, because buildUnbindParams reads it only after
     * confirmation.
     */
    private void showUnbindConfirm() {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(12);
        confirmDialog = dialogBuilder.create();
        TextView sure = confirmDialog.findViewById(R.id.content_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbindAccount();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.account_bind_activity);
        // context is set here and used by the dialogs and toasts in the rest of the class.
        this.context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.account_bind));
        if(MyApplication.getInstance().userInfo != null) {
            userInfo = MyApplication.getInstance().userInfo;
        }

        if(userInfo != null) {
            // Only an 11-character phone is masked, keeping the first 3 and last 4 characters:
            // 13812345678 shows as 138****5678. Other lengths leave the label untouched.
            if(null != userInfo.getPhone() && userInfo.getPhone().length() == 11) {
                String s = userInfo.getPhone().substring(0, 3) + "****" +
                        userInfo.getPhone().substring(7);
                phone.setText(s);
            }

            // Status 1 means bound. Rows with any other status keep the layout's default text.
            if(userInfo.getQqBindStatus() == 1) {
                qq.setText(getString(R.string.had_bind));
            }

            if(userInfo.getWeChatBindStatus() == 1) {
                wechat.setText(getString(R.string.had_bind));
            }

            if(userInfo.getSinaBindStatus() == 1) {
                weibo.setText(getString(R.string.had_bind));
            }
        }
    }

    @OnClick({R.id.back_img, R.id.phone_layout, R.id.qq_layout, R.id.weibo_layout, R.id.wechat_layout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.phone_layout:
                startActivity(new Intent(context, ReplacePhoneActivity.class));
                break;
            case R.id.qq_layout:
                // Status 0 starts authorization and status 1 asks to unbind. Any other status, or
                // a signed-out user, makes the tap do nothing.
                if(userInfo != null) {
                    if (userInfo.getQqBindStatus() == 0) {
                        authorize(SHARE_MEDIA.QQ);
                    } else if (userInfo.getQqBindStatus() == 1) {
                        // The platform is recorded before the dialog opens, because the request is
                        // only built after the user confirms.
                        unbindPlatform = SHARE_MEDIA.QQ.toString().toLowerCase();
                        showUnbindConfirm();
                    }
                }
                break;
            case R.id.weibo_layout:
                if(userInfo != null) {
                    if (userInfo.getSinaBindStatus() == 0) {
                        authorize(SHARE_MEDIA.SINA);
                    } else if (userInfo.getSinaBindStatus() == 1){
                        unbindPlatform = SHARE_MEDIA.SINA.toString().toLowerCase();
                        showUnbindConfirm();
                    }
                }
                break;
            case R.id.wechat_layout:
                if(userInfo != null) {
                    if (userInfo.getWeChatBindStatus() == 0) {
                        authorize(SHARE_MEDIA.WEIXIN);
                    } else if (userInfo.getWeChatBindStatus() == 1){
                        unbindPlatform = SHARE_MEDIA.WEIXIN.toString().toLowerCase();
                        showUnbindConfirm();
                    }
                }
                break;
        }
    }

    /**
     * Authorization results from the platform app come back through this callback, and the Umeng
     * SDK needs them forwarded to finish the flow. shareApi is created here if it is still null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareApi == null) {
            shareApi = UMShareAPI.get(this);
        }
        shareApi.onActivityResult(requestCode, resultCode, data);
    }
}
