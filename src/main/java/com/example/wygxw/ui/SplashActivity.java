/*
 * Runs the launch screen: it fetches the app configuration, refreshes the saved user's login data
 * when auto-login is on, and then either shows the privacy consent dialog or starts the splash ad.
 * Control then reaches navigateNext, either from the ad manager's completion callback or from the
 * dialog's confirm button. navigateNext routes to a deep link, a push notification target or the
 * main screen, and then finishes the activity. Deep links come back through linkListener, whose
 * onLink turns query parameters into a detail, profile or main screen. requestAppConfig and
 * requestUserInfo share the requestParams map, clearing it before each use and signing it only
 * after every other field is in.
 */
package com.example.wygxw.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.example.wygxw.R;
import com.example.wygxw.ad.SplashAdManager;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.AppConfig;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.SplashActivityBinding;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.common.ProtocolActivity;
import com.example.wygxw.ui.detail.PictureDetailActivity;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.detail.TxtDetailActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.ui.mine.message.NoticeCommentActivity;
import com.example.wygxw.ui.mine.message.NoticeSystemActivity;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.PushManager;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.StatusBarUtils;
import com.example.wygxw.viewmodel.AccountViewModel;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {


    /**
     * Created in initView and loaded from initData; its completion callback is the ad path's only
     * route to navigateNext, and onDestroy releases it.
     */
    SplashAdManager splashAd;
    private SplashActivityBinding binding;
    /**
     * Holds this activity, so the anonymous listener and click handlers can build intents and
     * dialogs from it.
     */
    private Context context;
    private LoadingDialog protocolDialog;
    private AccountViewModel viewModel;
    /**
     * Reused by both network requests. Each request clears it first, so values from the other
     * request never leak into the signed set.
     */
    private final Map<String, Object> requestParams = new HashMap<>();
    /**
     * Filled by onInstall when the install callback delivers a non-empty map; the previous value
     * is kept otherwise.
     */
    HashMap<String, String> installParams;


    @Override
    protected void initView() {
        // Sets the status bar before inflating, so the first frame already has the intended bar
        // style.
        StatusBarUtils.setStatusBar(this);
        binding = SplashActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        // The callback ties the ad's end to navigation; the trailing 0 is passed through as given.
        splashAd = new SplashAdManager(context, binding.splashContainer, () -> {
            navigateNext();
        }, 0);

    }

    @Override
    protected void initData() {
        // Sent on every launch, whichever branch follows; the reply arrives asynchronously and
        // never blocks the splash flow.
        requestAppConfig();
        // The false default means a missing key behaves like auto-login off and falls through to
        // the consent check.
        Object autoLogin = SpUtils.get("autoLogin", false);
        if (autoLogin != null) {
            if ((boolean) autoLogin) {
                // Refreshes the stored account in parallel with the ad, so the user data may still
                // be loading when navigation happens.
                requestUserInfo();
                splashAd.loadAd();
            } else {
                Object protocolShow = SpUtils.get("protocolShow", false);
                if (protocolShow != null) {
                    // Consent not yet given: the dialog replaces the ad entirely, and its confirm
                    // button calls navigateNext directly.
                    if (!(boolean) protocolShow) {
                        showProtocolDialog();
                    } else {
                        splashAd.loadAd();
                    }
                }
            }
        } else {
            // Same consent check as the non-auto-login branch, used when the stored flag reads
            // back as null.
            Object protocolShow = SpUtils.get("protocolShow", false);
            if (protocolShow != null) {
                if (!(boolean) protocolShow) {
                    showProtocolDialog();
                } else {
                    splashAd.loadAd();
                }
            }
        }
    }

    private void requestAppConfig() {
        requestParams.clear();
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        // Seconds since the epoch: integer division drops the milliseconds, so 12,345 ms becomes
        // 12.
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        // Computed over appVersion, appId and ts before "sign" itself is added, so the signature
        // never covers its own value.
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        ApiService.SERVICE.getConfig(requestParams).enqueue(new Callback<ResponseObject<AppConfig>>() {
            @Override
            public void onFailure(@NonNull Call<ResponseObject<AppConfig>> call, @NonNull Throwable t) {
                // Only a toast is shown; the global flags keep whatever values they already had.
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull Call<ResponseObject<AppConfig>> call, @NonNull Response<ResponseObject<AppConfig>> response) {
                // The config is applied only when the body exists, code is 0 and data is non-null.
                // Otherwise the existing showTzzAdd and alipayIsDisable are kept.
                if (response.body() != null && response.body().getCode() == 0) {
                    if (response.body().getData() != null) {
                        MyApplication.getInstance().showTzzAdd = response.body().getData().getShowTzzAdd();
                        MyApplication.getInstance().alipayIsDisable = response.body().getData().getAlipayIsDisable();
                    }
                }
            }
        });
    }

    private void requestUserInfo() {
        requestParams.clear();
        requestParams.put("appVersion", MyApplication.versionName);
        requestParams.put("appId", "7");
        requestParams.put("ts", System.currentTimeMillis() / 1000);
        // The saved token travels under the key "rnd"; with a null default, missing values are
        // still put into the map.
        requestParams.put("rnd", SpUtils.get("userToken", null));
        requestParams.put("userName", SpUtils.get("userName", null));
        requestParams.put("userId", SpUtils.get("userId", null));
        requestParams.put("sign", SignUtils.getInstance().getSign(requestParams));
        // Observed with this activity as lifecycle owner, so updates stop being delivered once the
        // activity is destroyed.
        viewModel.loadLoginInfo(requestParams).observe(this, response -> {
            // Only a zero code with non-null data replaces the application's user; any other reply
            // leaves it unchanged.
            if (response.getCode() == 0) {
                UserInfo userInfo = response.getData();
                if (userInfo != null) {
                    MyApplication.getInstance().setUserInfo(userInfo);
                }
            }
        });
    }

    /**
     * Receives results of deep-link handling. onLink opens a screen from the link's query,
     * onInstall records install-time parameters, and onError reports failures in a dialog.
     */
    UMLinkListener linkListener = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {
            Intent intent = new Intent();
            Log.i("mob", "-----onLink-----");
            // Every field is read up front; a missing key yields null, and only the branch
            // selected by "type" uses its fields.
            String articleId = query_params.get("id");
            String classId = query_params.get("classifyId");
            String classType = query_params.get("activity");
            String linkType = query_params.get("type");
            /**main类型*/
            if ("main".equals(linkType)) {
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
            }
            /**详情类型*/
            else if ("detail".equals(linkType)) {
                DataInfo data = new DataInfo();
                // Integer.parseInt throws NumberFormatException when "id" or "classifyId" is
                // absent or not numeric, and such a link is ignored.
                try {
                    data.setId(Integer.parseInt(articleId));
                    data.setClassifyId(Integer.parseInt(classId));
                } catch (NumberFormatException e) {
                    return;
                }
                intent.putExtra("dataInfo", data);
                // A classType outside the five listed leaves the intent without a class, and
                // nothing is started.
                if ("portrait".equals(classType)) {
                    intent.setClass(context, PortraitDetailActivity.class);
                } else if ("picture".equals(classType)) {
                    intent.setClass(context, PictureDetailActivity.class);
                } else if ("screen".equals(classType)) {
                    intent.setClass(context, ScreenDetailActivity.class);
                } else if ("nickname".equals(classType)) {
                    // The text screen serves two kinds, so the content type tells them apart: 4
                    // for nickname, 3 for autograph.
                    data.setContentType(4);
                    // Re-adds the extra after setContentType, so the intent carries the updated
                    // content type.
                    intent.putExtra("dataInfo", data);
                    intent.setClass(context, TxtDetailActivity.class);
                } else if ("autograph".equals(classType)) {
                    data.setContentType(3);
                    intent.putExtra("dataInfo", data);
                    intent.setClass(context, TxtDetailActivity.class);
                }
                if (intent.getComponent() != null) {
                    startActivity(intent);
                }
            }
            /**个人主页*/
            else if ("homePage".equals(linkType)) {
                String userId = query_params.get("userId");
                intent.setClass(context, UserPageActivity.class);
                // A missing or non-numeric userId returns before startActivity, so the profile
                // screen only opens with a parsed id.
                try {
                    intent.putExtra("userId", Integer.parseInt(userId));
                } catch (NumberFormatException e) {
                    return;
                }
                startActivity(intent);
            }
        }

        @Override
        public void onInstall(HashMap<String, String> install_params, Uri uri) {
            // Install parameters and the URI are handled independently; either one alone is enough
            // to act on.
            if (!install_params.isEmpty() || !uri.toString().isEmpty()) {
                if (!install_params.isEmpty()) {
                    installParams = install_params;
                }
                if (!uri.toString().isEmpty()) {
                    //进行有效页面跳转
                    MobclickLink.handleUMLinkURI(context, uri, linkListener);
                }
            }
            // The flag is written on every install callback, even an empty one, so navigateNext
            // stops scheduling the install-parameter fetch after the first reply.
            SharedPreferences sp = context.getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("key_Has_Get_InstallParams", true);
            // commit writes synchronously, so the flag is already stored when this method returns.
            ed.commit();
        }

        @Override
        public void onError(String s) {
            // 出现错误时会回调此方法
            Log.i("mob", s);
            // navigateNext finishes this activity, so the error can arrive after it is gone, and a
            // dialog needs a live activity window.
            if (SplashActivity.this.isFinishing() || SplashActivity.this.isDestroyed()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(s);
            builder.setNegativeButton("OK", (arg0, arg1) -> {
                    });
            builder.show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home here, so the splash cannot be left before it
        // navigates away by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据推送参数跳转页面
     */
    private void handlePushExtra(Intent intent, String extraStr) {
        // Any parse or lookup failure is caught below and only printed, and navigateNext still
        // finishes the activity afterwards.
        try {
            Log.i("wygxw", "==============" + extraStr);
            //如果第一个字符是双引号就截取掉
            if (extraStr.startsWith("\"")) {
                // Unwraps escaped JSON text, for example "{\"msgType\":2}" in quotes: both quotes
                // are cut, then backslashes removed, leaving {"msgType":2}.
                extraStr = extraStr.substring(1);
            }

            if (extraStr.endsWith("\"")) {
                extraStr = extraStr.substring(0, extraStr.length() - 1);
            }
            //去掉末尾的n
            if (extraStr.endsWith("n")) {
                extraStr = extraStr.substring(0, extraStr.length() - 1);
            }
            extraStr = extraStr.replace("\\", "");
            Log.i("wygxw", "==============" + extraStr);
            JSONObject jsonObject = new JSONObject(extraStr);
            // msgType    1详情页   2系统通知   3点赞评论
            int msgType = jsonObject.getInt("msgType");

            if (msgType == 1) {
                int contentType = jsonObject.getInt("contentType");
                int classId = jsonObject.getInt("classId");
                int id = jsonObject.getInt("id");

                DataInfo dataInfo = new DataInfo();
                dataInfo.setId(id);
                dataInfo.setClassifyId(classId);
                // Content types 1 to 5 map to four screens; 3 and 4 both use the text screen. Any
                // other value leaves the intent without a class.
                if (contentType == 1) {
                    dataInfo.setContentType(1);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.setClass(context, PortraitDetailActivity.class);
                } else if (contentType == 2) {
                    dataInfo.setContentType(2);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.setClass(context, PictureDetailActivity.class);
                } else if (contentType == 3) {
                    dataInfo.setContentType(3);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.setClass(context, TxtDetailActivity.class);
                } else if (contentType == 4) {
                    dataInfo.setContentType(4);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.setClass(context, TxtDetailActivity.class);
                } else if (contentType == 5) {
                    dataInfo.setContentType(5);
                    intent.putExtra("dataInfo", dataInfo);
                    intent.setClass(context, ScreenDetailActivity.class);
                }
            } else if (msgType == 2) {

                // Without a logged-in user the login screen opens instead, with the notice
                // screen's name passed as the intent action.
                if (MyApplication.getInstance().userInfo == null) {
                    intent.setClass(context, UmAkeyLoginActivity.class);
                    intent.setAction("NoticeSystemActivity");
                } else {
                    intent.setClass(context, NoticeSystemActivity.class);
                }
            } else if (msgType == 3) {
                if (MyApplication.getInstance().userInfo == null) {
                    intent.setClass(context, UmAkeyLoginActivity.class);
                    intent.setAction("NoticeCommentActivity");
                } else {
                    intent.setClass(context, NoticeCommentActivity.class);
                }
            }
            // NEW_TASK with CLEAR_TOP is set for every message type before launching.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐私政策弹窗
     */
    private void showProtocolDialog() {
        LoadingDialog.LoadingDialogBuilder protocolDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        // The builder type selects the dialog layout; it is passed as given.
        protocolDialogBuilder.setType(15);
        protocolDialog = protocolDialogBuilder.create();
        DisplayMetrics dm = new DisplayMetrics();
        Window window = protocolDialog.getWindow();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 86% of the display, truncated: a 1080 px wide screen gives 928 px.
        p.width = (int) (dm.widthPixels * 0.86);
        TextView contentText = protocolDialog.findViewById(R.id.content);
        String content = getResources().getString(R.string.dialog_protocol);
        SpannableString spannabletext = new SpannableString(content);

        //处理隐私协议为可点击状态
        Pattern pattern = Pattern.compile("《隐私政策》");
        Matcher matcher = pattern.matcher(content);
        // Each occurrence of the bracketed title gets a clickable span and a colour span over the
        // same character range.
        while (matcher.find()) {
            spannabletext.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://www.appsite.example/about/memberPrivacyAgreement.html");
                    startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannabletext.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_66)), matcher.start(),
                    matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置可点击文字的颜色
        }

        //处理用户协议为可点击状态
        Pattern pattern2 = Pattern.compile("《用户协议》");
        Matcher matcher2 = pattern2.matcher(content);
        while (matcher2.find()) {
            spannabletext.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(context, ProtocolActivity.class);
                    intent.putExtra("title", getString(R.string.protocol));
                    intent.putExtra("url", "https://www.appsite.example/about/memberAgreement.html");
                    startActivity(intent);
                }
            }, matcher2.start(), matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannabletext.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_66)), matcher2.start(),
                    matcher2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置可点击文字的颜色
        }
        contentText.setText(spannabletext);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) protocolDialog.findViewById(R.id.content_sure)).setOnClickListener(view -> {
            // Stores consent so later launches skip the dialog; push setup starts only after this
            // tap.
            SpUtils.put("protocolShow", true);
            protocolDialog.dismiss();
            PushManager.getInstance().init();
            navigateNext();
        });
        ((TextView) protocolDialog.findViewById(R.id.cancel)).setOnClickListener(view -> System.exit(0));
        // Not cancelable, so back or an outside tap cannot dismiss it; one of the two buttons must
        // be chosen.
        protocolDialog.setCancelable(false);
        protocolDialog.show();
    }

    /**
     * 跳转逻辑
     */
    private void navigateNext() {
        String extraStr;
        Intent intent = new Intent();
        // Notification taps from the two push actions carry their payload as separate extras, not
        // as one string.
        if (getIntent().getAction() != null && "com.example.wygxw.oppoPushAction".endsWith(getIntent().getAction())) {
            MyApplication.getInstance().mark.setFromNotice(true);
            //oppo通知栏点击参数接受
            Bundle bundle = getIntent().getExtras();
            JSONObject jsonObject = new JSONObject();
            // Copies every extra into one JSON object; a value that JSONObject rejects is skipped,
            // and the other keys are still copied.
            for (String key : bundle.keySet()) {
                try {
                    Object value = bundle.get(key);
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            extraStr = jsonObject.toString();
        } else if (getIntent().getAction() != null && "com.example.wygxw.huaweiPushAction".endsWith(getIntent().getAction())) {
            MyApplication.getInstance().mark.setFromNotice(true);
            //华为通知栏点击参数接受
            Bundle bundle = getIntent().getExtras();
            JSONObject jsonObject = new JSONObject();
            for (String key : bundle.keySet()) {
                try {
                    Object value = bundle.get(key);
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            extraStr = jsonObject.toString();
        } else {
            // Other launches carry the payload, if any, as a single "extraStr" string; without
            // one, extraStr is null and the main screen opens.
            extraStr = getIntent().getStringExtra("extraStr");
        }
        // A data URI takes priority over any push payload; the screen opened is then chosen by
        // linkListener, not here.
        Uri data = getIntent().getData();
        if (data != null) {
            MobclickLink.handleUMLinkURI(this, data, linkListener);
            SharedPreferences sp = context.getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);
            // Until an install callback has set the flag, install parameters are requested 2000 ms
            // later through the same listener.
            if (!sp.getBoolean("key_Has_Get_InstallParams", false)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MobclickLink.getInstallParams(context, linkListener);
                    }
                }, 2000);
            }
            MyApplication.getInstance().mark.setFromWeb(true);
        } else {
            if (extraStr != null) {
                //跳转详情页
                handlePushExtra(intent, extraStr);
            } else {
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
            }
        }

        // Runs on every path, so the splash never stays in the back stack, including when a link
        // or push launch fails.
        finish();
    }
}
