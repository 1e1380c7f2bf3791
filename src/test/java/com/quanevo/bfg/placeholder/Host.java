package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the device, the user and the GL thread do for GameActivity under Robolectric, which does
 * none of it itself. Used by the launcher and the tests.
 */
public class Host {
    /** The main expansion file, where a device holds it. */
    public static File placeMainObb() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File obb = new File(Environment.getExternalStorageDirectory(),
                "android/obb/" + app.getPackageName() + "/" + JProxy.getMainObbFileName());
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        return obb;
    }

    /**
     * Starts GameActivity: its window reports the focused view, which Robolectric's activity
     * doesn't by itself, and the user grants what the game asks for.
     */
    public static ActivityController<GameActivity> launch(Intent intent) {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity activity = controller.get();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        grantRequestedPermissions(activity);
        return controller;
    }

    /** The user grants each permission that the activity asks for, and the system reports it. */
    public static void grantRequestedPermissions(GameActivity activity) {
        ShadowActivity.PermissionsRequest handled = null;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != handled) {
            handled = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            answer(activity, PackageManager.PERMISSION_GRANTED);
        }
    }

    /** The system ends the last permission request and delivers the user's answer to each. */
    public static void answer(GameActivity activity, int nResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, nResult);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        idle();
    }

    /** The GL thread's calls: the surface, then nFrames frames. */
    public static void startSurface(GameActivity activity, int nFrames) {
        GameViewRender renderer = activity.mView.m_GameViewRender;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        frames(activity, nFrames);
    }

    public static void frames(GameActivity activity, int nFrames) {
        for (int i = 0; i < nFrames; i++)
            activity.mView.m_GameViewRender.onDrawFrame(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under tag so far. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }
}
