// Small replacement of XXPermissions: the callback of the settings page's return.
package com.hjq.permissions;

/** Result of a visit to the app's system settings page (XXPermissions 18.6 API). */
public interface OnPermissionPageCallback {

    void onGranted();

    default void onDenied() {
    }
}
