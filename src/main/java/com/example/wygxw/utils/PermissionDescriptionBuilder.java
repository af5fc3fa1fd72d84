/*
 * Turns a permission list into multi-line rationale text: one line per distinct known label,
 * followed by a colon resource and a usage note.
 */
package com.example.wygxw.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.example.wygxw.R;

import java.util.List;

/**
 * @className PermissionDescriptionBuilder
 * <p>
 * describe 权限描述生成工具类
 */
public final class PermissionDescriptionBuilder {

    /**
     * 通过权限集合生成一个权限描述
     */
    public static String buildDescription(Context context, List<String> permissions) {
        // Labels come from PermissionLabelFormatter, so unknown permissions are dropped and
        // repeats collapse; when no permission has a label, the result is an empty string.
        StringBuilder permissionDescriptionBuilder = new StringBuilder();
        List<String> nameList = PermissionLabelFormatter.getPermissionLabels(context, permissions);
        for (String permission : nameList) {
            permissionDescriptionBuilder.append(permission)
                    .append(context.getString(R.string.common_permission_colon))
                    .append(getPermissionDescription(context, permission))
                    .append("\n");
        }
        // trim removes the newline left after the last line.
        return permissionDescriptionBuilder.toString().trim();
    }

    /**
     * 返回权限的用途说明
     */
    @NonNull
    public static String getPermissionDescription(Context context, String permission) {
        // The same text is returned whatever context or permission is passed.
        return "用于 xxx 业务";
    }

}
