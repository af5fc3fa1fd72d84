/*
 * Caches lists of DataInfo per recommendation type by serializing each list with Gson into one
 * JSON string entry of the private homeRecommendData SharedPreferences file, and reads them back
 * into typed lists; save and load must use the same recommendType key.
 */
package com.example.wygxw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.example.wygxw.bean.DataInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeRecommendCache {
    // 保存数据到 SharedPreferences
    public static <T> void saveDataList(Context context, String recommendType, List<DataInfo> dataList) {
        // A null list writes nothing, so any earlier entry for this key stays.
        if (dataList == null || dataList.size() < 0) return;
        SharedPreferences prefs = context.getSharedPreferences("homeRecommendData", Context.MODE_PRIVATE);
        String json = new Gson().toJson(dataList);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(recommendType, json);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    // 从 SharedPreferences 读取数据
    public static <T> List<DataInfo> loadDataList(Context context, String recommendType) {
        SharedPreferences prefs = context.getSharedPreferences("homeRecommendData", Context.MODE_PRIVATE);
        List<DataInfo> list = new ArrayList<>();
        String json = prefs.getString(recommendType, null);
        // A type that was never saved yields a new empty list, not null.
        if (json == null) return list;

        // The type of the returned list
        Type listType = new TypeToken<List<DataInfo>>() {}.getType();
        // The TypeToken keeps DataInfo as the element type despite erasure, so Gson builds
        // DataInfo objects rather than generic maps.
        list = new Gson().fromJson(json, listType);
        Log.d("hahahhaa","能睡觉了");
        return list;
    }

}
