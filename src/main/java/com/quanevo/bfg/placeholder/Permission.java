/*
 * Asks for Android runtime permissions on behalf of one activity and reports through a
 * PermissionCallback. getPermissions drops the permissions already granted and calls
 * onPermissionsGranted when none are left. On API 23 and up, each missing permission is asked,
 * passed to the callback or skipped, depending on its rationale flag and a stored first-ask flag.
 * The activity must forward its result to onRequestPermissionsResult, which runs getPermissions
 * again on the asked permissions, so passes repeat until all are granted or none is asked. Below
 * API 23, a pass with missing permissions ends without any callback.
 */
package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class Permission {
    private Activity m_Activity;
    /**
     * Kept so the result pass can reuse it; each getPermissions call replaces it.
     */
    private PermissionCallback m_Callback;
    /**
     * Shared preferences file holding one boolean per permission name, the first-ask flag.
     */
    private static String m_srPrefName = "Permissions";
    // The last pass opened the settings screen along with its request. Such a request is denied at
    // once, so the next pass, its result, doesn't open the settings and ask again.
    private boolean m_bSettingsOpened = false;

    /**
     * Sent with requestPermissions and checked on return; results carrying another code are
     * ignored.
     */
    private final static int REQUEST_READ_WRITE = 200;
    private static final int PERMISSION_REQUEST_CODE = 1;

    public Permission(Activity vActivity) {
        m_Activity = vActivity;
    }

    public void getPermission(String vPermission, PermissionCallback vCallback) {
        ArrayList<String> vPermissionList = new ArrayList<>();
        vPermissionList.add(vPermission);
        getPermissions(vPermissionList, vCallback);
    }

    public void getPermissions(ArrayList<String> vPermissions, PermissionCallback vCallback) {


        m_Callback = vCallback;
        boolean bSettingsOpened = m_bSettingsOpened;
        m_bSettingsOpened = false;

        ArrayList<String> vResPermissions = checkPermission(vPermissions);
        if (vResPermissions.isEmpty()) {
            m_Callback.onPermissionsGranted();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bAskPermissions = false;
            ArrayList<String> vAskPermissions = new ArrayList<>();
            for (String vPermission : vResPermissions) {
                // A true rationale means an earlier denial that was not permanent; the callback
                // decides whether to ask again.
                if (m_Activity.shouldShowRequestPermissionRationale(vPermission)) {
                    if (m_Callback.onPermissionPreviouslyDenied(vPermission)) {
                        vAskPermissions.add(vPermission);
                    }
                }
                else {
                    // The flag defaults to true and is stored false on the first ask. A later pass
                    // that sees no rationale therefore treats the permission as permanently
                    // denied.
                    if (isFirstTimeAskingPermission(vPermission)) {
                        firstTimeAskingPermission(vPermission, false);
                        vAskPermissions.add(vPermission);
                    }
                    else {
                        // A permanent denial can only be lifted in app settings; if the callback
                        // agrees, settings are opened and the request is still sent, unless that was
                        // just done.
                        if (m_Callback.onPermissionDisabled(vPermission) && !bSettingsOpened) {
                            bAskPermissions = true;
                            vAskPermissions.add(vPermission);
                        }
                    }

                }
            }
            // The settings screen is opened at most once per pass, however many permissions were
            // disabled.
            if (bAskPermissions)
                openApplicationSettings();
            m_bSettingsOpened = bAskPermissions;
            if (!vAskPermissions.isEmpty())
                requestPermission(vAskPermissions);
        }
    }

    private ArrayList<String> checkPermission(ArrayList<String> vPermissions) {
        ArrayList<String> vResult = new ArrayList<>();

            for (String vPermission : vPermissions) {
                if (PermissionChecker.checkSelfPermission(m_Activity, vPermission) != PackageManager.PERMISSION_GRANTED) {
                    vResult.add(vPermission);
                }
            }

        return vResult;
    }

    private void requestPermission(ArrayList<String> vPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String []vAskPermissions = vPermissions.toArray(new String[0]);
            m_Activity.requestPermissions(vAskPermissions, REQUEST_READ_WRITE);
        }
    }

    private boolean isFirstTimeAskingPermission(String permission){
        return m_Activity.getSharedPreferences(m_srPrefName, Context.MODE_PRIVATE).getBoolean(permission, true);
    }

    private void firstTimeAskingPermission(String permission, boolean isFirstTime){
        m_Activity.getSharedPreferences(m_srPrefName, Context.MODE_PRIVATE).edit().putBoolean(permission, isFirstTime).apply();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // Empty arrays mean the request was cancelled: nothing was granted or denied.
            if (requestCode == REQUEST_READ_WRITE && permissions.length > 0) {
                // The permissions the system returned are checked again from scratch rather than
                // trusting grantResults.
                ArrayList<String> vAskedPermissions = new ArrayList<>(Arrays.asList(permissions));
                getPermissions(vAskedPermissions, m_Callback);
            }
    }

    private void openApplicationSettings(){
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+m_Activity.getPackageName()));
        safedk_Activity_startActivityForResult(m_Activity,appSettingsIntent, PERMISSION_REQUEST_CODE);
    }

    /**
     * Logs the call, then starts the activity for a result; a null intent returns without starting
     * anything.
     */
    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
