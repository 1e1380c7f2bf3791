/*
 * Exercises the game activity's resource handling under Robolectric. It covers the expansion-file
 * download that follows the storage permission, the paths JProxy hands to the native core, and the
 * installed asset-pack folders. It also covers the permission flow driven through mPermissions and
 * a counting callback, and saving a picture to the gallery. Every test works on the controller and
 * activity fields it shares with GameCase, most of them set up by start(). The first test builds
 * the activity itself so it can step through the permission dialog, the service start and the
 * binding in order.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.quanevo.bfg.placeholder.downloader.GooglePlayObbDownloaderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

public class ResourcesTest extends GameCase {
    /**
     * The Robolectric application, whose shadow is used to read started services, grant or deny
     * permissions and find the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissingExpansionFileIsDownloadedBehindTheLicence() throws Exception {
        // Built here rather than by start() so the test can pause, grant and resume around the
        // first permission request itself.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // With no expansion file present, setting up the activity must first ask for external
        // storage write access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The permission dialog pauses the game; the user grants, the system starts the service.
        controller.pause();
        // Granting must make the activity start the downloader service, which is the next started
        // service checked below.
        Host.grantRequestedPermissions(activity);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GooglePlayObbDownloaderService.class.getName(), started.getComponent().getClassName());
        // The service is created and started with the very intent the activity sent, then its
        // binder is registered so the activity's bindService for that component reaches it.
        GooglePlayObbDownloaderService service = Robolectric.buildService(GooglePlayObbDownloaderService.class, started)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        // The progress dialog is kept now, before resuming, because a later dialog replaces it as
        // the latest one.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        controller.resume();
        Host.idle();

        // After idling, the licence failure shows in a new AlertDialog, a different object from
        // the progress dialog.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(progress, error);
        assertEquals("Download failed because you may not have purchased this app", shadowOf(error).getMessage().toString());

        // Behind the licence, as the service would tell it.
        activity.m_ObbDownloaderClient.onDownloadProgress(new DownloadProgressInfo(172667765L, 50000000L));
        assertEquals(28, progress.getProgress());
        // State code 5 must close the progress dialog.
        activity.m_ObbDownloaderClient.onDownloadStateChanged(5);
        assertFalse(progress.isShowing());
        // Once the surface starts, the native library's log must show init with both class paths
        // and a 1280 by 720 size.
        Host.startSurface(activity, 1);
        assertTrue(Host.log("GameCoreLib").contains("init(com/quanevo/bfg/placeholder, com/quanevo/analytics, 1280, 720)"));
    }

    @Test
    public void thePathsThatTheNativeCoreAsksFor() throws Exception {
        start();
        String external = Environment.getExternalStorageDirectory().toString();
        // The folder uses the lower-case "android/obb" and the package com.quanevo.cc5, not the
        // Java package of this class.
        String obbFolder = external + "/android/obb/com.quanevo.cc5";

        assertEquals("main.6.com.quanevo.cc5.obb", JProxy.getMainObbFileName());
        assertEquals(obbFolder + "/main.6.com.quanevo.cc5.obb", JProxy.getExternalResourcesPathMainObb());
        // Both the getter and its static field stay empty while the obb folder holds no .pak file;
        // creating 1024.pak makes the getter return the folder.
        assertEquals("", JProxy.getExternalResourcesPath());
        assertEquals("", JProxy.m_srExternalResourcesPath);
        new File(obbFolder, "1024.pak").createNewFile();
        assertEquals(obbFolder, JProxy.getExternalResourcesPath());

        assertEquals(app.getFilesDir().getAbsolutePath(), JProxy.getDocumentsPath());
        assertTrue(new File(JProxy.getLogsPath()).isDirectory());
        assertTrue(JProxy.getLogsPath().endsWith("/QuaneVo/com.quanevo.cc5/logs/"));
        // The images path ends with a slash, so a file name can be appended directly, as the
        // gallery test does.
        assertTrue(JProxy.getExternalImagesPath().endsWith("/"));
        assertTrue(new File(JProxy.getExternalImagesPath()).isDirectory());
        assertEquals(app.getApplicationInfo().sourceDir, JProxy.getApkPath());
        assertTrue(JProxy.checkIfFileExist(obbFolder + "/1024.pak"));
        // A directory counts as not existing; only a file gives true.
        assertFalse(JProxy.checkIfFileExist(obbFolder));
    }

    @Test
    public void theAssetsFoldersOfTheInstalledAssetPacks() throws Exception {
        start();
        PlayAssetDeliveryService assetPacks = activity.getPlayAssetDeliveryService();
        // With no asset pack installed the list is the empty string.
        assertEquals("", assetPacks.getAssetsPathList());

        // Packs are laid out as assetpacks/<pack>/<n>/<n>/assets under the files directory.
        File first = new File(app.getFilesDir(), "assetpacks/pack1/1/3/assets");
        File second = new File(app.getFilesDir(), "assetpacks/pack2/1/1/assets");
        first.mkdirs();
        second.mkdirs();

        // The paths come joined by ";" in no fixed order, so both sides are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())),
                new HashSet<>(Arrays.asList(assetPacks.getAssetsPathList().split(";"))));
    }

    /**
     * Counts each callback; onPermissionPreviouslyDenied returns askAgain, and
     * onPermissionDisabled always returns true.
     */
    private static class Answers implements PermissionCallback {
        int granted, previouslyDenied, disabled;
        boolean askAgain;

        public void onPermissionsGranted() {
            granted++;
        }

        public boolean onPermissionPreviouslyDenied(String srPermission) {
            previouslyDenied++;
            return askAgain;
        }

        public boolean onPermissionDisabled(String srPermission) {
            disabled++;
            return true;
        }
    }

    @Test
    public void permissionsAreAskedByWhatTheUserAnsweredBefore() throws Exception {
        start();
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        Answers answers = new Answers();

        // Write access is already held here, so the callback is told at once.
        activity.mPermissions.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, answers);
        assertEquals(1, answers.granted);

        // Asked the first time; the user denies, and the callback doesn't ask again.
        activity.mPermissions.getPermission(read, answers);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(read, first.requestedPermissions[0]);
        // The dialog is interrupted: the system answers with empty arrays, and nothing is reported.
        activity.onRequestPermissionsResult(first.requestCode, new String[0], new int[0]);
        assertEquals(1, answers.granted);
        // Rationale true makes the denial below count as a previous denial, not a permanent one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        Host.answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(1, answers.previouslyDenied);
        // The callback returned false, so no new request was made.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        // Now it does; the user denies for good: the settings open and the request is made again.
        answers.askAgain = true;
        // With askAgain true, asking again goes through onPermissionPreviouslyDenied a second time
        // and then makes a new request.
        activity.mPermissions.getPermission(read, answers);
        assertEquals(2, answers.previouslyDenied);
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, second);
        // Rationale false after a denial means denied for good: onPermissionDisabled runs, and its
        // true opens the settings and requests again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        Host.answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(1, answers.disabled);
        Intent settings;
        // Other activities may have been started; they are skipped until the application details
        // settings intent.
        do settings = shadowOf(activity).getNextStartedActivity();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        assertEquals("package:com.quanevo.cc5", settings.getDataString());
        assertNotSame(second, shadowOf(activity).getLastRequestedPermission());

        // A result is checked again, whatever it says: the user granted it in the settings.
        shadowOf(app).grantPermissions(read);
        // Although the answer says denied, the permission is checked again and found granted, so
        // granted goes from 1 to 2.
        Host.answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(2, answers.granted);

        // Back from the settings without granting: the result of the request made with them
        // opens them no more and asks no more.
        shadowOf(app).denyPermissions(read);
        activity.mPermissions.getPermission(read, answers);
        ShadowActivity.PermissionsRequest third = shadowOf(activity).getLastRequestedPermission();
        Host.answer(activity, PackageManager.PERMISSION_DENIED);
        // Disabled goes from 1 to 3 across this request and its answer, yet the third request
        // stays the last one.
        assertEquals(3, answers.disabled);
        assertSame(third, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aPictureGoesToTheGalleryCutAtItsSize() throws Exception {
        start();

        // Only the first 3 of the 5 bytes are written.
        JProxy.setImageToGallery("shot.png", new byte[]{1, 2, 3, 4, 5}, 3);

        File picture = new File(JProxy.getExternalImagesPath() + "shot.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(picture.toPath()));
        // The saved file is handed to the media scanner so it appears in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getPath()));
    }
}
