// Small replacement of Walle's channel reader: the channel from the application's meta-data.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Reads the distribution channel the package was built for (Walle reader API). The channel is
 * taken from the application's meta-data entry "channel" instead of the APK signing block.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    @Nullable
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get("channel") == null) {
                return null;
            }
            return String.valueOf(metaData.get("channel"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
