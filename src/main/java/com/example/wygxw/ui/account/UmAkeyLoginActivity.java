/*
 * Login entry screen. Tapping the arrow or the text opens code login, while the QQ and WeChat
 * icons run a two-step Umeng authorization that first verifies the account and then fetches its
 * profile. The profile's uid and platform name go, in a signed parameter map, to the view model's
 * third-party login. Its LiveData result either saves the user and posts login events, opens phone
 * binding, or shows the server message. A LoginSuccessEvent from any source on the default
 * EventBus opens the page named by the launch intent's action and closes this screen.
 */
package com.example.wygxw.ui.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.AkeyTologinActivityBinding;
import com.example.wygxw.event.LoginSuccessEvent;
import com.example.wygxw.event.UserInfoChangedEvent;
import com.example.wygxw.ui.mine.message.NoticeCommentActivity;
import com.example.wygxw.ui.mine.message.NoticeSystemActivity;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录：其他登录方式（验证码/密码）和QQ、微信登录的入口
 */
public class UmAkeyLoginActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    AkeyTologinActivityBinding binding;
    private AccountViewModel viewModel;
    private UMShareAPI shareApi;
    private UserInfo userInfo;
    private String nickname;
    private String portraitUrl;
    /**
     * Reused for every request: buildThirdLoginParams clears and refills it, so it holds only the
     * latest attempt's values.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * The LiveData currently observed. thirdPartyLogin compares against it so the same result
     * stream never gets a second observer.
     */
    private LiveData<ResponseObject<UserInfo>> thirdLoginData;
    /**
     * The observer reads this when a result arrives rather than capturing it per request, so a
     * later attempt overwrites what an earlier result will store.
     */
    private String thirdPlatform;
    private String thirdUid;

    @Override
    protected void initLayout() {
        binding = AkeyTologinActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        // Registered here and unregistered in onDestroy, so login events reach onLoginSuccess for
        // the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        binding.aKeyLoginArrowsIv.setOnClickListener(this);
        binding.textTv.setOnClickListener(this);
        binding.qqLoginIv.setOnClickListener(this);
        binding.wxLoginIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.aKeyLoginArrowsIv || v == binding.textTv) {
            // 没有运营商一键登录服务，转到验证码登录
            startActivity(new Intent(context, CodeLoginActivity.class));
        } else if (v == binding.qqLoginIv) {
            authorize(SHARE_MEDIA.QQ);
        } else if (v == binding.wxLoginIv) {
            authorize(SHARE_MEDIA.WEIXIN);
        }
    }

    /**
     * 登录成功（本页或验证码/密码/第三方登录页）后，打开调用方在action中指定的页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Only the two named actions open a page; any other action, or none, just closes this
        // screen.
        String action = getIntent().getAction();
        if ("NoticeSystemActivity".equals(action)) {
            startActivity(new Intent(context, NoticeSystemActivity.class));
        } else if ("NoticeCommentActivity".equals(action)) {
            startActivity(new Intent(context, NoticeCommentActivity.class));
        }
        finish();
    }

    private void authorize(SHARE_MEDIA platform) {
        // Kept in a field because onActivityResult must forward the platform's result to this same
        // API object.
        shareApi = UMShareAPI.get(this);
        shareApi.doOauthVerify(this, platform, platformAuthListener);
    }

    private final UMAuthListener platformAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Verification only proves the account. The second listener receives the profile map
            // with the uid used for login.
            shareApi.getPlatformInfo(UmAkeyLoginActivity.this, platform, infoAuthListener);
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
            nickname = map.get("name");
            portraitUrl = map.get("iconurl");
            // The enum name in lower case becomes the platform code: QQ becomes "qq" and WEIXIN
            // becomes "weixin". The same string is sent as appType and saved as authWay.
            thirdPartyLogin(platform.name().toLowerCase(), map.get("uid"));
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

    private void buildThirdLoginParams(String appType, String openId) {
        params.clear();
        // Seconds, not milliseconds: 1234567 ms gives 1234 through integer division.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("appType", appType);
        params.put("openId", openId);
        // The sign is computed after the five other entries are in and before it is added itself,
        // so it covers exactly ts, appId, appVersion, appType and openId.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    private void thirdPartyLogin(String platform, String uid) {
        buildThirdLoginParams(platform, uid);
        thirdPlatform = platform;
        thirdUid = uid;
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        }
        LiveData<ResponseObject<UserInfo>> loginData = viewModel.loadLoginThird(params);
        // If the view model hands back the same LiveData, the existing observer keeps serving it.
        // A new LiveData replaces the old one, whose observers are removed so only the latest
        // request's result is handled.
        if (loginData != thirdLoginData) {
            if (thirdLoginData != null) {
                thirdLoginData.removeObservers(this);
            }
            thirdLoginData = loginData;
            loginData.observe(this, new Observer<ResponseObject<UserInfo>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UserInfo> userInfoResponseObject) {
                    if (userInfoResponseObject.getCode() == 0) {
                        userInfo = userInfoResponseObject.getData();
                        MyApplication.getInstance().setUserInfo(userInfo);
                        // Stores the platform and uid as credentials for later automatic login,
                        // together with the user's ID, name and token.
                        SpUtils.put("authWay", thirdPlatform);
                        SpUtils.put("authCode", thirdUid);
                        SpUtils.put("userId", "" + userInfo.getUserId());
                        SpUtils.put("userName", userInfo.getUserName());
                        SpUtils.put("userToken", userInfo.getToken());
                        SpUtils.put("autoLogin", true);
                        // Posted before LoginSuccessEvent, which leads onLoginSuccess to open the
                        // requested page and finish this screen.
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                        ToastUtils.showToast(context, "登陆成功");
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    } else if (userInfoResponseObject.getCode() == 10039) {
                        // 第三方账号还没有绑定手机号
                        Intent intent = new Intent(context, ThirdBindPhoneNumActivity.class);
                        intent.putExtra("uid", thirdUid);
                        intent.putExtra("platform", thirdPlatform);
                        intent.putExtra("portrait", portraitUrl);
                        intent.putExtra("nickname", nickname);
                        startActivity(intent);
                    } else {
                        // Any other code shows the server's message and leaves the user on this
                        // screen.
                        ToastUtils.showToast(context, userInfoResponseObject.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the SDK never learns the authorization result, and neither
        // listener is called.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
