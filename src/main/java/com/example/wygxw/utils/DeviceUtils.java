package com.example.wygxw.utils;

import android.os.Build;

/**
 * The device's maker and brand, used to pick the push service.
 */
public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
