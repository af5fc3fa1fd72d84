/*
 * Maps permission names to localized display labels and joins them into one hint string.
 * getPermissionLabels does the mapping, keeping first-seen order and one entry per label.
 * joinHints concatenates the labels with the 、 separator, and describeDeniedPermissions chains the
 * two.
 */
package com.example.wygxw.utils;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.example.wygxw.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionLabelFormatter {

    /**
     * 获取权限集合的描述
     */
    public static String describeDeniedPermissions(Context context, List<String> permissions) {
        // When none of the permissions is recognized, or the list is empty, this yields the
        // unknown-permission text.
        return joinHints(context, getPermissionLabels(context, permissions));
    }


    /**
     * 将集合的元素拼接成一个描述
     */
    public static String joinHints(Context context, List<String> labels) {
        // An empty label list falls back to the unknown-permission string rather than an empty
        // hint.
        if (labels == null || labels.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }
        StringBuilder permissionLabelBuilder = new StringBuilder();
        for (String label : labels) {
            // The separator goes before every label except the first, so [camera, storage] becomes
            // camera、storage with no trailing mark.
            if (permissionLabelBuilder.length() == 0) {
                permissionLabelBuilder.append(label);
            } else {
                permissionLabelBuilder.append("、").append(label);
            }
        }
        return permissionLabelBuilder.toString();
    }

    /**
     * 获取权限的名称集合
     */
    @NonNull
    public static List<String> getPermissionLabels(Context context, List<String> permissions) {
        List<String> permissionLabels = new ArrayList<>();
        // A missing context or list gives an empty list, never null.
        if (context == null) {
            return permissionLabels;
        }
        if (permissions == null) {
            return permissionLabels;
        }
        for (String permission : permissions) {
            // A null element would throw NullPointerException here, as switching on a null String
            // does.
            switch (permission) {
                case Manifest.permission.CAMERA: {
                    String cameraName = context.getString(R.string.common_permission_camera);
                    if (!permissionLabels.contains(cameraName)) {
                        permissionLabels.add(cameraName);
                    }
                    break;
                }
                // Matched as a literal string, not as a Manifest constant.
                case "android.permission.NOTIFICATION_SERVICE": {
                    String sysNotifiName = context.getString(R.string.common_permission_allow_notifications);
                    if (!permissionLabels.contains(sysNotifiName)) {
                        permissionLabels.add(sysNotifiName);
                    }
                    break;
                }
                // Read and write storage share one label, so [WRITE, CAMERA, READ] gives [storage,
                // camera].
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                    String storageName = context.getString(R.string.common_permission_storage);
                    if (!permissionLabels.contains(storageName)) {
                        permissionLabels.add(storageName);
                    }
                    break;
                }
                // Any other permission gets no label and is left out.
                default:
                    break;
            }
        }
        return permissionLabels;
    }
}
