package com.quanevo.bfg.placeholder;

/**
 * What Permission reports for one getPermission or getPermissions call.
 */
public interface PermissionCallback {
    void onPermissionsGranted();

    /**
     * The permission was denied before, without "don't ask again". Returning true asks again.
     */
    boolean onPermissionPreviouslyDenied(String srPermission);

    /**
     * The permission was denied for good. Returning true opens the app's settings and asks again,
     * unless this is the result of the request made with them.
     */
    boolean onPermissionDisabled(String srPermission);
}
