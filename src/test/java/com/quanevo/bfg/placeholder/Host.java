package com.quanevo.bfg.placeholder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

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

    /** The user grants each permission that the activity asks for, and the system reports it. */
    public static void grantRequestedPermissions(GameActivity activity) {
        ShadowActivity.PermissionsRequest handled = null;
        ShadowActivity.PermissionsRequest request;
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != handled) {
            handled = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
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
