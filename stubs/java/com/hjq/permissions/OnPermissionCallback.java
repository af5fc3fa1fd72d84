// Small replacement of XXPermissions: the result callback.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/** Result of a runtime permission request (XXPermissions 18.6 API). */
public interface OnPermissionCallback {

    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
