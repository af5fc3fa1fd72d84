/*
 * Every read and write goes through sp(), which opens the file from the MyApplication singleton,
 * so that instance must exist before any call. put picks the typed setter from the value's runtime
 * class, and get picks the typed getter from the default's class. Callers must therefore read a
 * key with a default of the same type it was stored with.
 */
package com.example.wygxw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.wygxw.base.MyApplication;

/**
 * The app's settings in one SharedPreferences file. get returns the stored value in the type of
 * its default (a String when the default is null).
 */
public class SpUtils {
    private static final String FILE_NAME = "wygxw_sp";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString; a Double 1.5, for example, becomes "1.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        // A default whose type differs from the stored value makes SharedPreferences throw
        // ClassCastException; for example, a value stored as 5L and read with default 0 calls
        // getInt on a long.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Defaults of any other class are read as strings, so a value put as a Double comes back
        // as its string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
