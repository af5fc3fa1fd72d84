/*
 * Intercepts XXPermissions requests to explain them to the user before and after the system
 * prompt. launchPermissionRequest either starts the request at once and shows a description popup
 * at the top of the window 300 ms later, or first shows a modal dialog that starts the request on
 * confirmation. finishPermissionRequest clears the showing flag and closes the popup. On denial
 * the callback is told first; a permanent denial then opens a dialog that sends the user to the
 * settings page, re-checks on return and reopens itself while permissions remain denied. The
 * description text and the popup are created once and kept in fields for reuse.
 */
package com.example.wygxw.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;

import com.example.wygxw.R;

import java.util.List;

public final class PermissionRationaleDialog implements OnPermissionInterceptor {

    /**
     * Main-looper handler used to delay the popup; being public static, one handler serves every
     * instance.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 权限描述 PopupWindow
     */
    private PopupWindow popupWindow;

    /**
     * 请求的权限申请描述
     */
    @Nullable
    private String permissionDescription;

    /**
     * 权限说明弹窗是否显示了
     */
    private boolean isRationaleShowing;

    /**
     * 权限被拒绝，需要去系统设置中手动授予处理
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> deniedPermissions, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        // The caller hears about the denial before any dialog appears, so onDenied runs even when
        // the settings dialog may later lead to onGranted.
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
        // doNotAskAgain means the system prompt will not reappear, so only the settings page can
        // grant; a lone media-location denial is passed over without a dialog.
        if (doNotAskAgain) {
            // 特殊情况判断
            if (deniedPermissions.size() == 1 && Manifest.permission.ACCESS_MEDIA_LOCATION.equals(deniedPermissions.get(0))) {
                return;
            }
            // 显示对话框提示用户手动打开权限
            showDeniedDialog(activity, allPermissions, deniedPermissions, callback);
        } else {
            // Without doNotAskAgain no dialog is shown; a lone background-location or
            // background-sensors denial returns here at once.
            if (deniedPermissions.size() == 1) {
                String permission = deniedPermissions.get(0);
                String specialPermissionLabel = getBackgroundOptionLabel(activity);
                if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                    return;
                }
                if (Manifest.permission.BODY_SENSORS_BACKGROUND.equals(permission)) {
                    return;
                }
            }
            List<String> permissionLabels = PermissionLabelFormatter.getPermissionLabels(activity, deniedPermissions);
            String deniedHint;
            if (!permissionLabels.isEmpty()) {
                // 拼接成：摄像机、定位和日历权限
                deniedHint = activity.getString(R.string.common_permission_fail_assign_hint,
                        PermissionLabelFormatter.joinHints(activity, permissionLabels));
            } else {
                // 被拒绝的权限不在官方范围内，就返回通用的提示语句
                deniedHint = activity.getString(R.string.common_permission_fail_hint);
            }
        }
    }

    /**
     * 权限授予结果回调
     */
    @Override
    public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean allGranted, @Nullable OnPermissionCallback callback) {
        // Granting only forwards to the callback; no UI is involved.
        if (callback != null) {
            callback.onGranted(grantedPermissions, allGranted);
        }
    }

    /**
     * 权限说明回调
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @Nullable OnPermissionCallback callback) {
        // Set before anything is shown so the delayed popup check knows the request is still in
        // progress; finishPermissionRequest clears it.
        isRationaleShowing = true;
        // Permissions already granted are filtered out, so the description and the deny-button
        // callback cover only what is still missing.
        List<String> userDeniedPermissions = XXPermissions.getDenied(activity, allPermissions);

        // The description is built only when none was given or built before; once set, it is
        // reused for every later request on this instance, even one with other permissions.
        if (TextUtils.isEmpty(permissionDescription)) {
            permissionDescription = buildRationaleDescription(activity, userDeniedPermissions);
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Orientation decides the default path: portrait starts the request directly and shows the
        // popup, landscape always gets the dialog.
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 竖屏时直接申请权限，否则先显示说明对话框
        boolean showDialog = isPortrait;
        // An ungranted special permission forces the dialog even in portrait; before Android 11,
        // MANAGE_EXTERNAL_STORAGE is exempt from this rule.
        for (String permission : allPermissions) {
            // 遇到符合条件且未授予的权限时，改为先显示说明对话框
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(activity, permission)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !TextUtils.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE, permission))) {
                showDialog = false;
                break;
            }
        }

        if (showDialog) {
            // 直接申请权限，稍后在顶部弹出权限说明 PopupWindow
            com.hjq.permissions.PermissionFragment.launch(activity, allPermissions, this, callback);
            // The popup appears after 300 ms and only if finishPermissionRequest has not cleared
            // the flag by then, so a request that ends quickly shows no popup.
            MAIN_HANDLER.postDelayed(() -> showPopupIfNeeded(activity, decorView), 300L);

        } else {
            // 创建一个权限说明对话框
            AlertDialog rationaleDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.common_permission_description_title)
                    .setMessage(permissionDescription)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_permission_granted,
                            (dialog, which) -> requestPermissionsAfterConfirm(activity, allPermissions, callback, dialog, which))
                    .setNegativeButton(R.string.common_permission_denied, (dialog, which) -> {
                        // Declining reports every still-missing permission as denied with
                        // doNotAskAgain false and never starts the system request.
                        dialog.dismiss();
                        if (callback == null) {
                            return;
                        }
                        callback.onDenied(userDeniedPermissions, false);
                    }).show();
        }
    }

    /**
     * 权限请求完毕
     */
    @Override
    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, boolean skipRequest, @Nullable OnPermissionCallback callback) {
        // Clearing the flag also cancels a popup still waiting out the 300 ms delay, since
        // showPopupIfNeeded checks it.
        isRationaleShowing = false;
        // 关闭权限说明弹窗
        dismissPopup();
    }

    protected String buildRationaleDescription(Context context, @NonNull List<String> userDeniedPermissions) {
        return PermissionDescriptionBuilder.buildDescription(context, userDeniedPermissions);
    }

    /**
     * Without a preset description, the text is built from the still-missing permissions at the
     * first launch.
     */
    public PermissionRationaleDialog() {
        this(null);
    }

    /**
     * A non-empty description is shown as given and never rebuilt.
     */
    public PermissionRationaleDialog(@Nullable String permissionDescription) {
        this.permissionDescription = permissionDescription;
    }

    /**
     * 确认申请权限
     */
    private void requestPermissionsAfterConfirm(Activity activity, List<String> allPermissions, @Nullable OnPermissionCallback callback, DialogInterface dialog, int which) {
        // The rationale dialog is closed first so it does not stay on screen once the system
        // request starts.
        dialog.dismiss();
        com.hjq.permissions.PermissionFragment.launch(activity, allPermissions, this, callback);
    }

    /**
     * 返回后台权限选项的文本描述
     */
    @NonNull
    private String getBackgroundOptionLabel(Context context) {
        String backgroundPermissionOptionLabel;
        // The system label is read only on Android 11 and later; older releases, or an empty
        // label, fall back to the app's default string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            backgroundPermissionOptionLabel = String.valueOf(context.getPackageManager().getBackgroundPermissionOptionLabel());
        } else {
            backgroundPermissionOptionLabel = "";
        }
        if (TextUtils.isEmpty(backgroundPermissionOptionLabel)) {
            backgroundPermissionOptionLabel = context.getString(R.string.common_permission_background_default_option_label);
        }
        return backgroundPermissionOptionLabel;
    }

    /**
     * 显示权限拒绝对话框
     */
    private void showDeniedDialog(Activity activity, List<String> allPermissions, List<String> deniedPermissions, OnPermissionCallback callback) {
        // A finishing or destroyed activity cannot host a dialog; isDestroyed exists only from
        // Android 4.2, hence the version check.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        String deniedDetailHint = null;
        // 获取这些权限的名称
        List<String> permissionLabels = PermissionLabelFormatter.getPermissionLabels(activity, deniedPermissions);
        // Permissions without a label get the generic manual-grant text; otherwise the hint names
        // them.
        if (!permissionLabels.isEmpty()) {
            if (deniedPermissions.size() == 1) {
                String permission = deniedPermissions.get(0);
                switch (permission) {
                    case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                        // 显示授予后台定位权限对话框
                        deniedDetailHint = activity.getString(R.string.common_permission_manual_assign_fail_background_location_hint,
                                getBackgroundOptionLabel(activity));
                        break;
                    case Manifest.permission.BODY_SENSORS_BACKGROUND:
                        // 显示授予后台传感器权限对话框
                        deniedDetailHint = activity.getString(R.string.common_permission_manual_assign_fail_background_sensors_hint,
                                getBackgroundOptionLabel(activity));
                        break;
                    default:
                        break;
                }
            }
            // Without a more specific hint, the 、-joined labels are put into the manual-grant
            // template.
            if (TextUtils.isEmpty(deniedDetailHint)) {
                // 拼接成：摄像机、定位和日历权限
                deniedDetailHint = activity.getString(R.string.common_permission_manual_assign_fail_hint,
                        PermissionLabelFormatter.joinHints(activity, permissionLabels));
            }
        } else {
            // 被拒绝的权限不在官方范围内，就返回通用的提示语句
            deniedDetailHint = activity.getString(R.string.common_permission_manual_fail_hint);
        }
        // Unlike the rationale dialog, this one stays cancelable and has only a button to the
        // settings page.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(deniedDetailHint)
                .setPositiveButton(R.string.common_permission_goto_setting_page, (dialog, which) -> openSettingsAndRecheck(activity, deniedPermissions, callback, allPermissions, dialog, which))
                .show();
    }

    /**
     * 显示授权说明 PopupWindow
     */
    private void showPopupIfNeeded(Activity activity, ViewGroup decorView) {
        // The request may already have finished during the delay; in that case no popup is shown.
        if (!isRationaleShowing) {
            return;
        }
        // A finishing or destroyed activity can no longer host the popup.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        showPopup(activity, decorView, permissionDescription);
    }

    /**
     * 显示权限说明 PopupWindow
     */
    private void showPopup(Activity activity, ViewGroup decorView, String permissionDescription) {
        // The PopupWindow is created on first use and kept; later calls only change its text and
        // show it again.
        if (popupWindow == null) {
            // Inflating against decorView with attachToRoot false gives the layout proper layout
            // params without adding it to the window.
            View contentView = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, decorView, false);
            popupWindow = new PopupWindow(activity);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchable(true);
            // Touches outside the popup dismiss it, which relies on the background drawable set
            // just above.
            popupWindow.setOutsideTouchable(true);
        }
        TextView permissionDescriptionText = popupWindow.getContentView().findViewById(R.id.tv_permission_description_message);
        permissionDescriptionText.setText(permissionDescription);
        // Anchored at the top of the window, spanning its full width.
        popupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
    }

    /**
     * 关闭权限说明 PopupWindow
     */
    private void dismissPopup() {
        // Returns quietly when no popup was ever created or it is already hidden.
        if (popupWindow == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            return;
        }
        popupWindow.dismiss();
    }

    /**
     * 前往权限设置界面，失败后会显示弹窗，让用户手动授权
     */
    private void openSettingsAndRecheck(Activity activity, List<String> deniedPermissions, OnPermissionCallback callback, List<String> allPermissions, DialogInterface dialog, int which) {
        // Opens the settings page for the denied permissions; on return, a grant reports all
        // requested permissions as granted, and a denial re-reads what is still missing and shows
        // the denied dialog again.
        dialog.dismiss();
        XXPermissions.startPermissionActivity(activity, deniedPermissions,
                        new OnPermissionPageCallback() {
                            @Override
                            public void onGranted() {
                                if (callback == null) {
                                    return;
                                }
                                // allGranted is reported as true for the whole requested list, not
                                // just for the permissions that were denied.
                                callback.onGranted(allPermissions, true);
                            }

                            @Override
                            public void onDenied() {
                                // Denial loops back to the settings dialog with a fresh denied
                                // list until the user grants or dismisses it.
                                showDeniedDialog(activity, allPermissions, XXPermissions.getDenied(activity, allPermissions), callback);

                            }
                        });
    }
}
