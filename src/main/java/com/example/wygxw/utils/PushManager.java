/*
 * Starts the app's third-party services through init on a lazily created singleton. In order, it
 * sets the analytics channel and auto tracing, runs ThirdPartyInit, registers for push with the
 * SDK that matches the device brand, then configures the social login and share SDK. initPush
 * takes exactly one push path by testing the brand string in a fixed order, and JPush handles any
 * device that matches no earlier branch. Some registration results are recorded on the object
 * returned by MyApplication.getMark(), a vivo flag plus an OPPO flag and registration id; the
 * other callbacks only log.
 */
package com.example.wygxw.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.example.wygxw.ad.ThirdPartyInit;
import com.example.wygxw.base.MyApplication;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.huawei.hms.push.HmsMessaging;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.Logger;

import java.util.Arrays;
import java.util.List;

public class PushManager {
    /**
     * Created on the first getInstance call and never reset.
     */
    private static PushManager instance;

    /**
     * 返回唯一对象
     */
    public static PushManager getInstance(){
        // The outer test skips locking once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if(instance == null){
            synchronized(PushManager.class){
                if(instance == null){
                    instance = new PushManager();

                }
            }
        }
        return instance;
    }

    //初始化推送
    private void initPush() {
        // Brand tests are case-sensitive contains checks, and the first match wins. The vivo and
        // OPPO branches also need SDK support; without it the device falls through to the later
        // checks. For example, an "OPPO" device without support matches neither the xiaomi nor the
        // HUAWEI test and ends up on JPush.
        if (DeviceUtils.getDeviceBrand().contains("vivo") && PushClient.getInstance(MyApplication.getInstance()).isSupport()){//vivo
            PushClient.getInstance(MyApplication.getInstance()).initialize();
            PushClient.getInstance(MyApplication.getInstance()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    // The flag is set for any state code that arrives; the code is only logged.
                    MyApplication.getInstance().getMark().setVivoPushOk(true);
                    Log.i("wygxw_vivo", "=================****" + i);
                    Log.i("wygxw_vivo", "=========vivo regId===========" + PushClient.getInstance(MyApplication.getInstance()).getRegId());
                }
            });
        }else if (DeviceUtils.getDeviceBrand().contains("OPPO") && com.heytap.mcssdk.PushManager.isSupportPush(MyApplication.getInstance())){//oppo
            // The outcome arrives asynchronously in oppoCallback.onRegister.
            com.heytap.mcssdk.PushManager.getInstance().register(MyApplication.getInstance(),"YOUR_OPPO_APP_KEY","YOUR_OPPO_APP_SECRET",oppoCallback);
        }else if (DeviceUtils.getDeviceBrand().contains("xiaomi") || DeviceUtils.getDeviceBrand().contains("Xiaomi")){//小米
            // Registration happens only in the main process, but the logger below is installed in
            // every process that reaches this branch.
            if(isMainProcess()) {
                Log.i("wygxw", "==========xiaomi===========");
                com.xiaomi.mipush.sdk.MiPushClient.registerPush(MyApplication.getInstance(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            }
            com.xiaomi.channel.commonutils.logger.LoggerInterface xiaomiLog = new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
                @Override
                public void log(String content) {
                    Log.d("wygxw_xiaomi", content);
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d("wygxw_xiaomi", content, t);
                }

                @Override
                public void setTag(String tag) {

                }
            };
            Logger.setLogger(MyApplication.getInstance(), xiaomiLog);
        }else if (DeviceUtils.getDeviceBrand().contains("HUAWEI")){//华为
            Log.i("wygxw" ,"initPush: 华为手机");
            // Only turns on automatic token setup; no result is handled here.
            HmsMessaging.getInstance(MyApplication.getInstance()).setAutoInitEnabled(true);
        }else {//其他手机
            Log.i("wygxw", "==========jiguang===========");
            JPushInterface.setDebugMode(false); 	// 关闭日志
            // JPush runs with debug logging off for every brand not matched above.
            JPushInterface.init(MyApplication.getInstance());     		// 初始化 JPush
        }
    }
    private void initSocialSdk(){
        //友盟社会化登录
        //初始化
        UMConfigure.init(MyApplication.getInstance(),"YOUR_UMENG_APP_KEY", Build.MANUFACTURER,UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(false);
        //配置key
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Both share targets use the same file provider authority string.
        PlatformConfig.setWXFileProvider("com.example.wygxw.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.example.wygxw.fileprovider");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET","http://sns.whalecloud.com");
    }

    /**
     * Field initialisers run during construction, and initPush is only reached through init on an
     * existing instance, so this callback is set before the OPPO branch uses it.
     */
    private final PushCallback oppoCallback = new PushCallback() {

        @Override
        public void onSetAliases(int code, List<SubscribeResult> list) {
            // In these callbacks a code of 0 means success; any other code logs only the code.
            if (code == 0) {
                Log.i("wygxw_oppo","设置别名成功code="+code+",msg="+Arrays.toString(list.toArray()));
            } else {
                Log.i("wygxw_oppo","设置别名失败code="+code);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                Log.i("wygxw_oppo","注销成功code="+code);
            } else {
                Log.i("wygxw_oppo","注销失败code="+code);
            }
        }

        /**
         * 获取别名结果
         */
        @Override
        public void onGetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.i("wygxw_oppo","获取别名成功code="+code+",msg="+Arrays.toString(list.toArray()));
            } else {
                Log.i("wygxw_oppo","获取别名失败code="+code);
            }
        }

        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.i("wygxw_oppo","取消别名成功code="+code+",msg="+Arrays.toString(list.toArray()));
            } else {
                Log.i("wygxw_oppo","取消别名失败code="+code);
            }
        }

        @Override
        public void onSetPushTime(final int code, final String result) {
            //推送时间
            Log.i("wygxw_oppo", "SetPushTimecode=" + code + ",result:" + result);
        }

        /**
         * 获取标签结果
         */
        @Override
        public void onGetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.i("wygxw_oppo","获取标签成功code="+code+",msg="+Arrays.toString(list.toArray()));
            } else {
                Log.i("wygxw_oppo","获取标签失败code="+code);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            //通知状态回调
            if (code == 0 && status == 0) {
                Log.i("wygxw_oppo","通知状态正常code=" + code + ",status=" + status);
            } else {
                Log.i("wygxw_oppo","通知状态错误code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            //push状态回调
            if (code == 0 && status == 0) {
                Log.i("wygxw_oppo","Push状态正常code=" + code + ",status=" + status);
            } else {
                Log.i("wygxw_oppo","Push状态错误code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetUserAccounts(int code, List<SubscribeResult> list) {

        }
        /**
         * 注册回调
         */
        @Override
        public void onRegister(int code, String registerId) {
            // The push flag and registration id are stored only on success; on failure registerId
            // is just logged.
            if (code == 0) {
                MyApplication.getInstance().getMark().setOppoPushOk(true);
                MyApplication.getInstance().getMark().setOppoRegId(registerId);
                //oppo 注册推送消息成功
                Log.i("wygxw_oppo","注册成功registerId:" + registerId);
            } else {
                Log.i("wygxw_oppo","注册失败code=" + code + ",msg=" + registerId);
            }
        }

        @Override
        public void onSetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.i("wygxw_oppo","设置标签成功code="+code+",msg="+Arrays.toString(list.toArray()));
            } else {
                Log.i("wygxw_oppo","设置标签失败code="+code);
            }
        }

        @Override
        public void onUnsetTags(int code, List<SubscribeResult> list) {
            if (code == 0) {
                Log.i("wygxw_oppo","取消标签成功code="+code+",msg="+Arrays.toString(list.toArray()));
            } else {
                Log.i("wygxw_oppo","取消标签失败code="+code);
            }
        }

        @Override
        public void onSetUserAccounts(int code, List<SubscribeResult> list) {
        }

        @Override
        public void onUnsetUserAccounts(int code, List<SubscribeResult> list) {

        }
    };

    /**
     * 判断是否是主进程
     */
    private boolean isMainProcess() {
        // The main process is the one whose name equals the package name; the current pid must
        // also match that entry.
        ActivityManager am = ((ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = MyApplication.getInstance().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    //初始化
    public void init(){
        // The channel is read from the APK's embedded channel info; when it is null or empty, the
        // analytics channel is left unset.
        String channle = com.meituan.android.walle.WalleChannelReader.getChannel(MyApplication.getInstance());
        //百度统计-初始化
        if (channle != null && !channle.isEmpty()){
            StatService.setAppChannel(MyApplication.getInstance(), com.meituan.android.walle.WalleChannelReader.getChannel(MyApplication.getInstance()), true);
        }
        // Steps run in a fixed order: analytics tracing, ThirdPartyInit, push registration, then
        // social SDK setup.
        StatService.autoTrace(MyApplication.getInstance());
        ThirdPartyInit.init(MyApplication.getInstance());
        initPush();
        initSocialSdk();
    }
}
