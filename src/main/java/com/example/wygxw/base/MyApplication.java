package com.example.wygxw.base;

import android.app.Application;
import android.content.pm.PackageManager;

import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.utils.PushManager;
import com.example.wygxw.utils.SpUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The application: holds the logged-in user, the app config flags and the marks other screens read,
 * and starts Fresco; once the user has accepted the protocol (on an earlier launch), it also starts
 * statistics, ads, push and social login.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate. getInstance returns null before then.
     */
    private static MyApplication instance;

    /** Version name sent as "appVersion" with every request. */
    public static String versionName = "";
    /** Install channel, sent with orders. */
    public static String channel = "";

    /** The logged-in user, null for a guest. */
    public UserInfo userInfo;
    /** Where the current screen was opened from, and the push registration state. */
    public Mark mark = new Mark();
    /** Config flag showTzzAdd: 0 hides the extra entries. */
    public int showTzzAdd;
    /** Config flag alipayIsDisable: "1" hides the Alipay channel. */
    public String alipayIsDisable = "0";
    /** Simple mode: lists show text without images. */
    public boolean simpleMode;
    public int downloadBannerFlag;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // If the package info cannot be read, requests go with an empty appVersion.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        // A null channel is stored as empty, so orders never send null.
        String installChannel = WalleChannelReader.getChannel(this);
        channel = installChannel == null ? "" : installChannel;
        // An absent key reads as false, so simple mode is off until the user turns it on.
        simpleMode = (boolean) SpUtils.get("simpleMode", false);
        // Java decoders and heap buffers only: the native image libraries are not loaded.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        // On the first launch SplashActivity starts them when the protocol is accepted.
        if ((boolean) SpUtils.get("protocolShow", false)) {
            PushManager.getInstance().init();
        }
    }

    /**
     * Pass null for a guest.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Mark getMark() {
        return mark;
    }

    /**
     * Kept in memory and stored under "simpleMode", which onCreate reads back on the next launch.
     */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        SpUtils.put("simpleMode", simpleMode);
    }

    /** Flags set when a screen is reached from a web link or a notice, and the push state. */
    public static class Mark {
        private boolean fromWeb;
        private boolean fromNotice;
        private boolean oppoPushOk;
        /**
         * Null until set.
         */
        private String oppoRegId;
        private boolean vivoPushOk;

        public boolean isFromWeb() {
            return fromWeb;
        }

        public void setFromWeb(boolean fromWeb) {
            this.fromWeb = fromWeb;
        }

        public boolean isFromNotice() {
            return fromNotice;
        }

        public void setFromNotice(boolean fromNotice) {
            this.fromNotice = fromNotice;
        }

        public boolean isOppoPushOk() {
            return oppoPushOk;
        }

        public void setOppoPushOk(boolean oppoPushOk) {
            this.oppoPushOk = oppoPushOk;
        }

        public String getOppoRegId() {
            return oppoRegId;
        }

        public void setOppoRegId(String oppoRegId) {
            this.oppoRegId = oppoRegId;
        }

        public boolean isVivoPushOk() {
            return vivoPushOk;
        }

        public void setVivoPushOk(boolean vivoPushOk) {
            this.vivoPushOk = vivoPushOk;
        }
    }
}
