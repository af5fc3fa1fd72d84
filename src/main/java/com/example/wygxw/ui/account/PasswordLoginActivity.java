/*
 * Signs a user in either with account and password or through QQ or WEIXIN authorization, and only
 * once the agreement checkbox is selected. All clicks arrive in onClick. The password path fills
 * the shared params map, shows a loading dialog and calls AccountViewModel.loadLogin. The
 * third-party path runs two UMShareAPI callbacks, authorize and then fetch profile, before calling
 * loadLoginThird. Each observer dismisses the dialog and, on success, stores the user in
 * MyApplication and SpUtils, posts EventBus events and closes the screen; a flag keeps retries
 * from registering a second observer.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.example.wygxw.databinding.ActivityPasswordLoginBinding;
import com.example.wygxw.event.LoginSuccessEvent;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.ErrorCallback;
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

/**
 * 账号密码登录
 */
public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    ActivityPasswordLoginBinding binding;//viewbinding
    /**
     * Shared by both login types; each fill method clears it first, so keys of the other login
     * type and the previous sign never reach a new request.
     */
    private final Map<String, Object> params = new HashMap<>();//请求参数集合
    /**
     * Set by the third-party observer on its first callback; after that, thirdPartyLogin only
     * re-sends the request instead of observing again.
     */
    private boolean thirdPartyLoginDone = false;
    /**
     * Set by the password observer or by the error listener; after that, passwordLogin only
     * re-sends the request.
     */
    private boolean passwordLoginDone = false;
    private AccountViewModel viewModel;//使用Android Jetpack中的ViewModel处理数据请求操作
    private UMShareAPI shareApi;//友盟第三方登录SDK实例
    private LoadingDialog loadingDialog;//登陆加载框工具类
    PopupWindow agreementPopup;
    Handler handler;
    private UserInfo userInfo;//登陆成功后接受到的用户数据
    /**
     * Filled by userInfoListener and passed on to the phone-binding screen when the server answers
     * 10039.
     */
    private String nickname;//第三方登陆时所需要的参数
    private String portraitUrl;//第三方登陆时所需要的参数
    /**
     * Kept in fields rather than captured, because the observer is registered once and reads these
     * at callback time, so it sees the values of the latest attempt.
     */
    private String authPlatform;//当前第三方登录平台
    private String authUid;//当前第三方登录uid


    @Override
    protected void initLayout() {
        binding = ActivityPasswordLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
    }

    @Override
    protected void initView() {
        //设置相关监听和点击事件
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK gets its authorization result through this activity's result, so the result is
        // forwarded to it. shareApi is set only after startOauth has run, so a result that arrives
        // before any third-party attempt only shows a hint.
        if (shareApi == null)
            ToastUtils.showToast(context, "第三方账号登录失败，请使用系统账号试试");
        else
            shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == binding.qqLoginIv) {
            // Both third-party buttons and the login button are blocked until the agreement is
            // ticked; a short-lived hint popup appears instead.
            if (!binding.checkTv.isSelected()) {
                showAgreementPopup();
                return;
            }
            startOauth(SHARE_MEDIA.QQ);
        } else if (view == binding.login) {
            //判断协议是否选中了
            if (!binding.checkTv.isSelected()) {
                showAgreementPopup();
                return;
            }
            // Only a completely empty field is rejected: comparing against "" lets whitespace-only
            // input through to the request.
            if (TextUtils.equals(binding.account.getText().toString(), "") || TextUtils.equals(binding.password.getText().toString(), "")) {
                Toast.makeText(context, "请填写正确的账号或密码", Toast.LENGTH_SHORT).show();
            } else {
                showLoading();
                passwordLogin(binding.account.getText().toString(), binding.password.getText().toString());
            }
        } else if (view == binding.passwordShow) {
            // The selected state tracks visibility. Selected means plain text through
            // HideReturnsTransformationMethod; unselected means masked.
            if (binding.passwordShow.isSelected()) {
                binding.passwordShow.setSelected(false);
                binding.password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                binding.passwordShow.setSelected(true);
                binding.password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the text after the display mode changes.
            binding.password.setSelection(binding.password.getText().length());
        } else if (view == binding.codeLoginTv) {
            startActivity(new Intent(this, CodeLoginActivity.class));
            // Finishing here swaps the two login screens instead of stacking one on the other.
            finish();
        } else if (view == binding.forgetPassword) {
            startActivity(new Intent(context, ForgetPasswordActivity.class));
        } else if (view == binding.checkTv) {
            // Toggles the agreement state that gates every login action, then redraws the left
            // icon to match.
            view.setSelected(!view.isSelected());
            updateCheckboxDrawable();
        } else if (view == binding.wxLoginIv) {
            if (!binding.checkTv.isSelected()) {
                showAgreementPopup();
                return;
            }
            startOauth(SHARE_MEDIA.WEIXIN);
        } else if (view == binding.codeLoginTitle.backImg) {
            finish();
        } else if (view == binding.statementTvOne) {
            Intent intent = new Intent(context, ProtocolActivity.class);
            intent.putExtra("title", getString(R.string.protocol));
            intent.putExtra("url", "https://www.app-site.example/about/memberAgreement.html");
            startActivity(intent);
        } else if (view == binding.statementTvTwo) {
            Intent intent = new Intent(context, ProtocolActivity.class);
            intent.putExtra("title", getString(R.string.privacy_policy));
            intent.putExtra("url", "https://www.app-site.example/about/memberPrivacyAgreement.html");
            startActivity(intent);
        }
    }

    /**
     * 第三方登录相关参数填充
     */
    private void fillThirdPartyParams(String platformName, String uid){
        // Clearing first drops username and password from an earlier password attempt, as well as
        // the old sign.
        params.clear();
        // Timestamp in whole seconds: 12,345,678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("appType", platformName);
        params.put("openId", uid);
        // Added last, so the signature is computed over every other entry and not over a sign key.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * 第三方账号登录
     */
    private void thirdPartyLogin(String platform, String uid) {
        fillThirdPartyParams(platform,uid);
        authPlatform = platform;
        authUid = uid;
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        }
        if (!thirdPartyLoginDone) {
            // On the first attempt this observes the returned LiveData with this activity as
            // owner, so callbacks stop once the activity is destroyed.
            viewModel.loadLoginThird(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    thirdPartyLoginDone = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Code 0 means success and 10039 means the account must first be bound to a
                    // phone number; any other code shows the server message.
                    if (userInfoResponseObject.getCode() == 0) {
                        userInfo = userInfoResponseObject.getData();
                        MyApplication.getInstance().setUserInfo(userInfo);
                        // Unlike password login, this path also saves the platform and uid under
                        // authWay and authCode.
                        SpUtils.put("authWay", authPlatform);
                        SpUtils.put("authCode", authUid);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        // userId is stored as text: 42 becomes "42".
                        SpUtils.put("userId", userInfo.getUserId() + "");
                        SpUtils.put("userName", userInfo.getUserName());
                        SpUtils.put("userToken", userInfo.getToken());
                        SpUtils.put("autoLogin", true);
                        EventBus.getDefault().post(new UserInfoChangedEvent());

                        ToastUtils.showToast(context, "登陆成功");
                        finish();
                    } else if (userInfoResponseObject.getCode() == 10039) {
                        //需要绑定手机号
                        Intent intent = new Intent(context, ThirdBindPhoneNumActivity.class);
                        // The bind screen receives the uid, platform, avatar url and nickname
                        // gathered during this attempt.
                        intent.putExtra("uid", authUid);
                        intent.putExtra("platform", authPlatform);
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
            // Later attempts only send the request again; the observer from the first attempt
            // handles the result.
            viewModel.loadLoginThird(params);
        }
    }

    /**
     * 开启第三方SDK登录
     */
    private void startOauth(SHARE_MEDIA platform) {
        // Stored so that onActivityResult can forward results to the same SDK instance.
        shareApi = UMShareAPI.get(this);
        shareApi.doOauthVerify(this, platform, authListener);
    }

    /**
     * 第三方SDK登录结果回调
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A successful authorization triggers the profile request, which supplies the uid,
            // name and avatar used below.
            shareApi.getPlatformInfo(PasswordLoginActivity.this, platform, userInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 第三方SDK获取用户数据回调
     */
    private final UMAuthListener userInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //值以uid为key获取
            String uid = map.get("uid");
            // Name and avatar go into fields for the bind-phone screen; the uid goes straight into
            // the request.
            nickname = map.get("name");
            portraitUrl = map.get("iconurl");
            String gender = map.get("gender");
            // The enum name is lower-cased: SHARE_MEDIA.QQ gives "qq" and WEIXIN gives "weixin",
            // which is sent as appType.
            String platformName = share_media.name().toLowerCase();//平台名称
            thirdPartyLogin(platformName, uid);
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
     * 常规账号登录
     */
    private void passwordLogin(String account, String password) {
        // The params are rebuilt on each call, so every retry carries a fresh timestamp and sign.
        fillPasswordParams(account, password);
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        }
        if (!passwordLoginDone) {
            viewModel.loadLogin(params).observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    passwordLoginDone = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // On success the session values are written to SpUtils before either event is
                    // posted.
                    if (userInfoResponseObject.getCode() == 0) {
                        userInfo = userInfoResponseObject.getData();
                        MyApplication.getInstance().setUserInfo(userInfo);
                        SpUtils.put("autoLogin", true);
                        SpUtils.put("userId", userInfo.getUserId() + "");
                        SpUtils.put("userName", userInfo.getUserName());
                        SpUtils.put("userToken", userInfo.getToken());
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        ToastUtils.showToast(context, "登陆成功");
                        finish();
                    } else {
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
            //设置错误监听
            viewModel.setErrorListener(new ErrorCallback() {
                @Override
                public void onError(Throwable e) {
                    // The observer is attached already, so a retry must not add another.
                    passwordLoginDone = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(context, "登录失败");
                }
            });
        } else {
            viewModel.loadLogin(params);
        }
    }

    /**
     * 更新Checkbox选择状态
     */
    private void updateCheckboxDrawable() {
        // The gap is in pixels: 5 px between icon and text.
        binding.checkTv.setCompoundDrawablePadding(5);//设置图片和文字间距
        //左侧图片
        Drawable drawable;
        if (binding.checkTv.isSelected()) {
            drawable = getResources().getDrawable(R.drawable.check_icon);
        } else {
            drawable = getResources().getDrawable(R.drawable.uncheck_icon);
        }

        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the left slot gets an icon; the other three slots are cleared with null.
        binding.checkTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 初始化弹窗
     */
    private void initPopup() {
        View textEntryView = getLayoutInflater().inflate(R.layout.read_pop_layout, null);
        // Width 380 and height 92 are pixel sizes; the popup is built once and reused by
        // showAgreementPopup.
        agreementPopup = new PopupWindow(textEntryView, 380, 92);
    }

    /**
     * 绑定UI和相关事件监听器
     */
    private void bindListeners() {
        //设置点击监听
        binding.qqLoginIv.setOnClickListener(this);
        binding.wxLoginIv.setOnClickListener(this);
        binding.codeLoginTitle.backImg.setOnClickListener(this);
        binding.statementTvOne.setOnClickListener(this);
        binding.statementTvTwo.setOnClickListener(this);
        binding.checkTv.setOnClickListener(this);
        // Starts unselected, so the user must tick the agreement before any login.
        binding.checkTv.setSelected(false);
        updateCheckboxDrawable();
        binding.codeLoginTitle.title.setText(getResources().getText(R.string.password_login));
        binding.codeLoginTv.setOnClickListener(this);
        binding.login.setOnClickListener(this);
        binding.passwordShow.setOnClickListener(this);
        binding.forgetPassword.setOnClickListener(this);
        // Must run before the first showAgreementPopup, which calls agreementPopup directly.
        initPopup();
    }

    /**
     * 展示对话框
     */
    private void showLoading() {
        LoadingDialog.LoadingDialogBuilder builder =
                new LoadingDialog.LoadingDialogBuilder(context);
        builder.setType(3);
        builder.setMessage(getString(R.string.login_loading));
        loadingDialog = builder.create();
        // Cancelable, so the back key can close the dialog; the observers dismiss it only while it
        // is still showing.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * 展示协议弹窗
     */
    private void showAgreementPopup() {
        // Repeated taps while the hint is visible do nothing, so no extra dismiss gets scheduled.
        if (agreementPopup != null && agreementPopup.isShowing()) {
            return;
        }
        // Placed relative to the checkbox, shifted 45 px left and 110 px up from the drop-down
        // position so that it sits above the checkbox.
        agreementPopup.showAsDropDown(binding.checkTv, -45, -110, Gravity.TOP | Gravity.START);
        //消失操作
        handler = new Handler();
        // Hides the hint after 2000 ms on the thread that created this Handler, the UI thread
        // here.
        handler.postDelayed(dismissPopupRunnable, 2000);
    }

    /**
     * 弹窗消失
     */
    Runnable dismissPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the popup has already gone.
            if (agreementPopup != null && agreementPopup.isShowing()) {
                agreementPopup.dismiss();
            }
        }
    };

    /**
     * 常规登陆请求参数填充
     */
    private void fillPasswordParams(String accountStr, String passwordStr) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("username", accountStr);
        // The password is sent only in its SignUtils.encrypt form, and the sign is computed after
        // that value is in the map.
        params.put("password", SignUtils.getInstance().encrypt(passwordStr));
        params.put("sign", SignUtils.getInstance().getSign(params));
    }
}
