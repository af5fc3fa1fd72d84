/*
 * Drives a login screen with two paths: an SMS code path, where sendLoginCode asks the server for
 * a code and loginWithCode submits phone plus code, and a third-party path, where authorize starts
 * an OAuth flow through the Umeng share API whose two listeners chain into thirdPartyLogin. Every
 * request reuses the single params map, which each build method clears, fills with a seconds
 * timestamp, app id and version, then signs through SignUtils. Each request kind attaches its
 * LiveData observer only on first use, guarded by a flag. On success the user info goes into
 * MyApplication and SpUtils, login events are posted on EventBus and the screen finishes. Code
 * login and both third-party buttons are blocked until the agreement check view is selected.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.CodeLoginActivityBinding;
import com.example.wygxw.event.LoginSuccessEvent;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.CountDownHelper;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    CodeLoginActivityBinding binding;
    private AccountViewModel viewModel;
    private UserInfo userInfo;
    private LoadingDialog loadingDialog;
    private String nickname;
    private String portraitUrl;
    PopupWindow popupWindow;
    private UMShareAPI shareApi;
    Handler handler;
    /**
     * Shared by all three request kinds; each build method clears it first, so it only ever holds
     * the fields and signature of the latest request.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Each flag becomes true on the first response of its request kind; from then on the matching
     * method only re-triggers the load instead of attaching another observer.
     */
    private boolean codeSent = false;
    private boolean verifyLoginSent = false;
    private boolean thirdLoginSent = false;
    /**
     * Kept from the latest thirdPartyLogin call so the observer, attached only once, saves or
     * forwards the current platform and uid rather than those of the first attempt.
     */
    private String thirdPlatform;
    private String thirdUid;

    /**
     * Builds a login-type code request; the sign is computed over every other entry, blank
     * placeholders included, and put last so it is not part of its own input.
     */
    private void buildSendCodeParams(String phoneNum) {
        params.clear();
        // Seconds, not milliseconds: for example 5,432 ms becomes 5 through integer division.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("codeType", "login");
        params.put("phone", phoneNum);
        params.put("email", "");
        params.put("userName", " ");
        params.put("userId", "");
        params.put("rnd", "");
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * Same clear, fill, sign order as buildSendCodeParams, with verifyCode in place of the code
     * type and the placeholder fields.
     */
    private void buildVerifyLoginParams(String code, String phone) {
        params.clear();
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("ts", (System.currentTimeMillis() / 1000));
        params.put("phone", phone);
        params.put("verifyCode", code);
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * appType arrives as the lower-cased SHARE_MEDIA name and openId as the uid from the platform
     * info callback.
     */
    private void buildThirdLoginParams(String appType, String openId) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("appType", appType);
        params.put("openId", openId);
        String sign = SignUtils.getInstance().getSign(params);
        params.put("sign", sign);
    }

    /**
     * Empty input and input shorter than 11 characters each show a toast and send nothing; only
     * the length is checked, so any text of 11 or more characters is sent.
     */
    private void sendLoginCode() {
        if (TextUtils.isEmpty(binding.codeLoginPhoneNumbelEt.getText().toString())) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (binding.codeLoginPhoneNumbelEt.getText().length() < 11) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            buildSendCodeParams(binding.codeLoginPhoneNumbelEt.getText().toString());
            // Created lazily by whichever request runs first and reused by the rest.
            if (viewModel == null) {
                viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
            }
            // The observer is attached only once; later requests just trigger a reload
            if (!codeSent) {
                viewModel.loadSendVerifyCode(params).observe(this, new Observer<ResponseObject<Object>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                        codeSent = true;
                        // Code 0 starts CountDownHelper on the send button; any other code shows
                        // the server message.
                        if (objectResponseObject.getCode() == 0) {
                            Toast.makeText(context,"成功发送验证码",Toast.LENGTH_SHORT).show();
                            new CountDownHelper().start(context, binding.sendCodeTv);
                        } else {
                            Toast.makeText(context,objectResponseObject.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                viewModel.loadSendVerifyCode(params);
            }
        }
    }

    /**
     * Platform and uid are stored in fields before the request so the once-attached observer reads
     * the values of this attempt.
     */
    private void thirdPartyLogin(String platform, String uid) {
        buildThirdLoginParams(platform, uid);
        thirdPlatform = platform;
        thirdUid = uid;
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        }
        if (!thirdLoginSent) {
            viewModel.loadLoginThird(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    thirdLoginSent = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On code 0 the third-party credentials (authWay, authCode) and the user id,
                    // name and token are saved and autoLogin is set; LoginSuccessEvent is posted
                    // before the user fields are written, UserInfoChangedEvent after them.
                    if (userInfoResponseObject.getCode() == 0) {
                        userInfo = userInfoResponseObject.getData();
                        MyApplication.getInstance().setUserInfo(userInfo);
                        SpUtils.put("authWay", thirdPlatform);
                        SpUtils.put("authCode", thirdUid);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        SpUtils.put("userId", "" + userInfo.getUserId());
                        SpUtils.put("userName", userInfo.getUserName());
                        SpUtils.put("userToken", userInfo.getToken());
                        SpUtils.put("autoLogin", true);
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                        ToastUtils.showToast(context, "登陆成功");
                        finish();
                    } else if (userInfoResponseObject.getCode() == 10039) {
                        // Third-party account has no bound phone number yet
                        Intent intent = new Intent(context, ThirdBindPhoneNumActivity.class);
                        // Passes uid, platform and the portrait and nickname captured by
                        // infoAuthListener on to the bind-phone screen, then finishes this one.
                        intent.putExtra("uid", thirdUid);
                        intent.putExtra("platform", thirdPlatform);
                        intent.putExtra("portrait", portraitUrl);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
        } else {
            viewModel.loadLoginThird(params);
        }
    }

    /**
     * shareApi is assigned only here, so onActivityResult has a share API to forward to only after
     * an authorization has started.
     */
    private void authorize(SHARE_MEDIA platform) {
        shareApi = UMShareAPI.get(this);
        shareApi.doOauthVerify(this, platform, platformAuthListener);
    }

    private final UMAuthListener platformAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Authorization is just the first step; the profile is then fetched with
            // getPlatformInfo and arrives in infoAuthListener.
            shareApi.getPlatformInfo(CodeLoginActivity.this, platform, infoAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    private final UMAuthListener infoAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            String uid = map.get("uid");
            // nickname and portraitUrl go into fields because the thirdPartyLogin observer needs
            // them if the server asks for a bound phone number.
            nickname = map.get("name");
            portraitUrl = map.get("iconurl");
            String gender = map.get("gender");
            // For example SHARE_MEDIA.QQ gives "qq", which is sent as appType and later saved as
            // authWay.
            String appType = platform.name().toLowerCase();
            thirdPartyLogin(appType, uid);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Picks the left drawable from the selected state; setBounds with the minimum size is needed
     * because setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing for a
     * drawable without bounds.
     */
    private void updateCheckBoxIcon() {
        Drawable drawable;
        binding.checkTv.setCompoundDrawablePadding(5);
        if (binding.checkTv.isSelected()) {
            drawable = getResources().getDrawable(R.drawable.check_icon);
        } else {
            drawable = getResources().getDrawable(R.drawable.uncheck_icon);
        }
        drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        binding.checkTv.setCompoundDrawables(drawable, null, null, null);
    }

    private void loginWithCode() {
        // An unchecked agreement only shows the tip popup; after that, both fields merely have to
        // be non-empty, with no length check.
        if(!binding.checkTv.isSelected()) {
            showAgreementTip();
            return;
        }
        if (TextUtils.isEmpty(binding.codeLoginVerCodeEt.getText()) || TextUtils.isEmpty(binding.codeLoginPhoneNumbelEt.getText())) {
            Toast.makeText(context, "账号或者密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            buildVerifyLoginParams(binding.codeLoginVerCodeEt.getText().toString(), binding.codeLoginPhoneNumbelEt.getText().toString());
            if (viewModel == null) {
                viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
            }
            if (!verifyLoginSent) {
                // Submits phone plus code through loadRegister; on code 0 the same user fields as
                // the third-party path are saved, without authWay and authCode.
                viewModel.loadRegister(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                        verifyLoginSent = true;
                        if (userInfoResponseObject.getCode() == 0) {
                            userInfo = userInfoResponseObject.getData();
                            MyApplication.getInstance().setUserInfo(userInfo);
                            SpUtils.put("userId", "" + userInfo.getUserId());
                            SpUtils.put("userName", userInfo.getUserName());
                            SpUtils.put("userToken", userInfo.getToken());
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            SpUtils.put("autoLogin", true);
                            EventBus.getDefault().post(new UserInfoChangedEvent());
                            ToastUtils.showToast(context, "登陆成功");
                            finish();
                        } else {
                            ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                        }
                    }
                });
            } else {
                viewModel.loadRegister(params);
            }
        }
    }

    private void initReadPopup() {
        View view = getLayoutInflater().inflate(R.layout.read_pop_layout, null);
        // Created once with a fixed 380 by 92 pixel size; showAgreementTip reuses this instance.
        popupWindow = new PopupWindow(view, 380, 92);
    }

    private void initViews() {
        binding.qqLoginIv.setOnClickListener(this);
        binding.wxLoginIv.setOnClickListener(this);
        binding.codeLoginTitle.backImg.setOnClickListener(this);
        binding.statementTvOne.setOnClickListener(this);
        binding.statementTvTwo.setOnClickListener(this);
        binding.checkTv.setOnClickListener(this);
        // Starts unchecked, so every login action is blocked until the user taps the check view.
        binding.checkTv.setSelected(false);
        updateCheckBoxIcon();
        binding.codeLoginTitle.title.setText(getResources().getText(R.string.code_login));
        binding.sendCodeTv.setText(getResources().getText(R.string.get_code));
        binding.codeLoginBtnTv.setOnClickListener(this);
        binding.sendCodeTv.setOnClickListener(this);
        binding.passwordLoginTv.setOnClickListener(this);
        initReadPopup();
    }

    private void showLoadingDialog() {
        LoadingDialog.LoadingDialogBuilder dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage(getString(R.string.login_loading));
        loadingDialog = dialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void showAgreementTip() {
        // Returns while the tip is already showing, so repeated taps neither reopen it nor
        // schedule extra dismissals.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Negative offsets lift the popup above and to the left of the check view, then
        // dismissPopupTask closes it two seconds later.
        popupWindow.showAsDropDown(binding.checkTv, -45, -110, Gravity.TOP | Gravity.START);
        handler = new Handler();
        handler.postDelayed(dismissPopupTask,2000);
    }

    Runnable dismissPopupTask = new Runnable() {
        @Override
        public void run() {
            // Dismisses only if still showing, so a popup closed some other way is left alone.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };
    @Override
    protected void initLayout() {
        binding = CodeLoginActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // context is set here and used by the toasts, dialogs and intents of every later handler.
        context = this;
    }

    @Override
    protected void initData() {
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If authorize never ran, shareApi is null and a failure toast is shown; otherwise the
        // result is forwarded so the share library can complete its authorization callbacks.
        if (shareApi == null) {
            ToastUtils.showToast(context, "第三方账号登录失败，请使用系统账号试试");
        } else {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity; both third-party buttons check the agreement first, while
        // sending a code does not.
        if(v == binding.qqLoginIv) {
            if (!binding.checkTv.isSelected()) {
                showAgreementTip();
                return;
            }
            authorize(SHARE_MEDIA.QQ);
        } else if (v == binding.codeLoginBtnTv) {
            loginWithCode();
        } else if (v == binding.sendCodeTv) {
            sendLoginCode();
        } else if (v == binding.passwordLoginTv) {
            startActivity(new Intent(this, PasswordLoginActivity.class));
            // Finishing here means going back from the password screen does not return to this
            // one.
            finish();
        } else if (v == binding.checkTv) {
            // The icon is redrawn by hand because updateCheckBoxIcon sets fixed drawables that do
            // not follow the selected state.
            v.setSelected(!v.isSelected());
            updateCheckBoxIcon();
        } else if (v == binding.wxLoginIv) {
            if (!binding.checkTv.isSelected()) {
                showAgreementTip();
                return;
            }
            authorize(SHARE_MEDIA.WEIXIN);
        } else if (v == binding.codeLoginTitle.backImg) {
            finish();
        } else if (v == binding.statementTvOne) {
            Intent intent = new Intent(context, ProtocolActivity.class);
            intent.putExtra("title", getString(R.string.protocol));
            intent.putExtra("url", "https://www.sample-site.example/about/memberAgreement.html");
            startActivity(intent);
        } else if (v == binding.statementTvTwo) {
            Intent intent = new Intent(context, ProtocolActivity.class);
            intent.putExtra("title", getString(R.string.privacy_policy));
            intent.putExtra("url", "https://www.sample-site.example/about/memberPrivacyAgreement.html");
            startActivity(intent);
        }
    }
}
