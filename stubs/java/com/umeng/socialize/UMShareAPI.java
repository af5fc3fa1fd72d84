// Stand-in for UMeng share SDK: platform sign-in; it answers with a stand-in user of the platform (uid, name, iconurl, gender) as a real sign-in would.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    /** Called by UMConfigure.init: keeps the application context (ContextUtil) for the share and sign-in calls. */
    public static void init(Context context, String appKey) {
        ContextUtil.setContext(context);
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /**
     * No platform app opens here: start and a completed answer with a made-up user are posted on
     * the main thread, while UMeng reports the real sign-in, error or cancel.
     */
    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        main.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, action, standInUser(platform));
        });
    }

    private static Map<String, String> standInUser(SHARE_MEDIA platform) {
        String id = platform.name().toLowerCase() + "_standin_user";
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("accessToken", id + "_token");
        data.put("name", platformName(platform) + "用户");
        data.put("iconurl", "");
        data.put("gender", "男");
        return data;
    }

    private static String platformName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "微信";
            case SINA:
                return "微博";
            default:
                return "QQ";
        }
    }

    /**
     * Empty here; UMeng forwards the result to the platform's handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
