/*
 * Makes sure the game's main OBB expansion file is present and readable before telling
 * GameActivity that resources are ready. onCreate checks for the file: if it is present but
 * unreadable it requests read permission, and if it is missing it requests write permission and
 * then starts the downloader service. Starting a download creates a client stub and a
 * non-cancelable progress dialog. The activity must forward onStart, onResume and onStop so the
 * stub connects and disconnects, after which the service drives onServiceConnected,
 * onDownloadProgress and onDownloadStateChanged. Completion signals readiness, and every failure
 * state shows an error dialog whose button ends the process.
 */
package com.quanevo.bfg.placeholder.downloader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.JProxy;
import com.quanevo.bfg.placeholder.PermissionCallback;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Checks for the main OBB expansion file and downloads it with the
 * Downloader Library when it is missing, showing progress in a dialog.
 */
public class GooglePlayObbDownloaderClient implements IDownloaderClient {
	private static final String LOG_TAG = "ObbDownloaderClient";
	/**
	 * Null until startDownloading finds that a download is needed. onStart, onResume and onStop do
	 * nothing while it is null.
	 */
	private IStub mDownloaderClientStub;
	private static final String EXP_PATH = "/Android/obb/";
	private static final XAPKFile[] xAPKS = { new XAPKFile(true, // true
																// signifies a
																// main file
			1, // the version of the APK that the file was uploaded
				// against
			172667765L // the length of the file in bytes
			) };

	private static class XAPKFile {
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * The download starts only from onPermissionsGranted. When the permission is disabled or was
	 * denied before, the only result is a toast.
	 */
	private void prepareDownloading() {
		final GameActivity activity = GameActivity.getGameActivity();
		activity.mPermissions.getPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionCallback() {
					@Override
					public boolean onPermissionDisabled(String srPermission) {
						Log.v(LOG_TAG, "Permission: onPermissionDisabled");
						Toast.makeText(
								activity.getApplicationContext(),
								String.format(
										"You must enable %s permission to play the game",
										srPermission), Toast.LENGTH_LONG)
								.show();
						return true;
					}

					@Override
					public boolean onPermissionPreviouslyDenied(
							String srPermission) {
						Log.v(LOG_TAG,
								"Permission: onPermissionPreviouslyDenied");
						Toast.makeText(
								activity.getApplicationContext(),
								String.format(
										"You must enable %s permission to play the game",
										srPermission), Toast.LENGTH_LONG)
								.show();
						return true;
					}

					@Override
					public void onPermissionsGranted() {
						Log.v(LOG_TAG,
								"Permissions granted. Starting download");
						startDownloading();
					}
				});
	}

	private void startDownloading() {
		try {
			// Build PendingIntent used to open this activity when user
			// taps the notification.
			final GameActivity activity = GameActivity.getGameActivity();
			// The notification intent copies the launching intent's action and categories so that
			// tapping it reopens this activity. NEW_TASK with CLEAR_TOP brings an existing
			// instance forward instead of stacking another.
			Intent intent = activity.getIntent();
			Intent notifierIntent = new Intent(activity, activity.getClass());
			notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifierIntent.setAction(intent.getAction());
			if (intent.getCategories() != null) {
				for (String category : intent.getCategories())
					notifierIntent.addCategory(category);
			}

			// FLAG_UPDATE_CURRENT updates an existing matching PendingIntent, and Android 12 and
			// later require an explicit mutability flag such as FLAG_IMMUTABLE.
			PendingIntent pendingIntent = PendingIntent.getActivity(activity,
					0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);

			// Start the download service (if required)
			Log.v(LOG_TAG, "Start the download service");
			// Returns NO_DOWNLOAD_REQUIRED when the library finds the expansion files already
			// present; otherwise the service has been started.
			int startResult = DownloaderClientMarshaller
					.startDownloadServiceIfRequired(activity, pendingIntent,
							GooglePlayObbDownloaderService.class);

			// If download has started, initialize activity to show progress
			if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				Log.v(LOG_TAG, "initialize activity to show progress");

				// The stub is created only here, so progress and state callbacks come only after a
				// download has started. It connects once onStart or onResume runs.
				mDownloaderClientStub = DownloaderClientMarshaller
						.CreateStub(this, GooglePlayObbDownloaderService.class);

				// The horizontal style keeps its default maximum of 100, which matches the
				// percentage set in onDownloadProgress. Being non-cancelable, the dialog cannot be
				// dismissed with back.
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setMessage("Downloading assets...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			} else {
				Log.v(LOG_TAG, "No download required");

			}

		} catch (PackageManager.NameNotFoundException e) {
			// Both catch branches only log. No dialog is shown and onObbResourceReady is not
			// called.
			Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
			e.printStackTrace();
		}

	}

	// Checks whether the main OBB can be opened for reading
	boolean checkExpansionFilesReadPermission() {
		// Readability is tested by actually opening a reader on the file. Any IOException,
		// including FileNotFoundException from a denied permission, counts as not readable.
		String resourceMainObb = JProxy.getExternalResourcesPathMainObb();

		File mainFile = new File(resourceMainObb);
		boolean mainFileReadable = false;

		try {
			BufferedReader br = new BufferedReader(new FileReader(mainFile));
			mainFileReadable = true;
			// An exception from close still leaves the result true, because the flag is set before
			// it.
			br.close();

		} catch (IOException e) {
			// not readable
		}

		return mainFileReadable;
	}

	boolean expansionFilesDelivered() {
		// Looking for the file in dir
		String resourceMainObb = JProxy.getExternalResourcesPathMainObb();
		Log.v(LOG_TAG, "GooglePlayObbDownloaderClient looking for: "
				+ resourceMainObb);

		// This checks existence only. Readability is checked separately by
		// checkExpansionFilesReadPermission, and onCreate asks for read permission when that check
		// fails.
		if (JProxy.checkIfFileExist(resourceMainObb) == true) {
			Log.v(LOG_TAG, "Main OBB: " + resourceMainObb + " found");
			return true;
		}

		Log.v(LOG_TAG, "Main OBB: " + resourceMainObb + " NOT found");
		return false;
	}

	/**
	 * onObbResourceReady is reached directly, after read permission is granted, or later from
	 * onDownloadStateChanged on completion. A refused permission leaves the game waiting with only
	 * a toast.
	 */
	public void onCreate() {
		final GameActivity activity = GameActivity.getGameActivity();
		// Check for the main OBB in external storage; if it is there and
		// readable the resources are ready, otherwise ask for permission
		// or start the download.
		if (expansionFilesDelivered()) {

			if (!checkExpansionFilesReadPermission()) {
				activity.mPermissions.getPermission(
						Manifest.permission.READ_EXTERNAL_STORAGE,
						new PermissionCallback() {
							@Override
							public boolean onPermissionDisabled(
									String srPermission) {
								Toast.makeText(
										activity.getApplicationContext(),
										String.format(
												"You must enable %s permission to play the game",
												srPermission),
										Toast.LENGTH_LONG).show();

								return true;
							}

							@Override
							public boolean onPermissionPreviouslyDenied(
									String srPermission) {
								Toast.makeText(
										activity.getApplicationContext(),
										String.format(
												"You must enable %s permission to play the game",
												srPermission),
										Toast.LENGTH_LONG).show();

								return true;
							}

							@Override
							public void onPermissionsGranted() {
								activity.onObbResourceReady();
							}
						});
			}
			else {
				activity.onObbResourceReady();
			}
		} else {
			// Expansion files are missing - start download
			prepareDownloading();
		}
	}

	/**
	 * Set only in startDownloading. onDownloadProgress and onDownloadStateChanged use it without a
	 * null check; they arrive through the stub created just before it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Multiplying before dividing keeps integer precision. For example, 50,000,000 of
		// 172,667,765 bytes gives 5,000,000,000 / 172,667,765 = 28 percent, and the long fields
		// keep the product from overflowing.
		long percentage = progress.mOverallProgress * 100
				/ progress.mOverallTotal;
		Log.v(LOG_TAG, "DownloadProgress:" + Long.toString(percentage) + "%");

		mProgressDialog.setProgress((int) (percentage));
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		GameActivity gameActivity = GameActivity.getGameActivity();
		String stateName = gameActivity
				.getString(Helpers.getDownloaderStringResourceIDFromState(newState));
		Log.v(LOG_TAG, "DownloadStateChanged : " + stateName);

		switch (newState) {
		case STATE_DOWNLOADING:
			Log.v(LOG_TAG, "Downloading...");
			break;
		// Completion dismisses the dialog and signals readiness, the same endpoint onCreate
		// reaches when the file is already present.
		case STATE_COMPLETED:
			mProgressDialog.setMessage("preparing_assets");
			mProgressDialog.dismiss();
			gameActivity.onObbResourceReady();
			break;
		// All five failure states share one error dialog. Its close button dismisses the progress
		// dialog and kills the process, so the game does not continue without the file.
		case STATE_FAILED_UNLICENSED:
		case STATE_FAILED_FETCHING_URL:
		case STATE_FAILED_SDCARD_FULL:
		case STATE_FAILED_CANCELED:
		case STATE_FAILED:
			// Show close dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
			builder.setTitle("Error");
			builder.setMessage(stateName);
			builder.setNeutralButton("close",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProgressDialog.dismiss();
							Process.killProcess(Process.myPid());
							System.exit(0);
						}
					});
			builder.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Reconnects the stub after the activity returns so that progress callbacks resume.
	 */
	public void onResume() {
		if (null != mDownloaderClientStub) {
			GameActivity gameActivity = GameActivity.getGameActivity();
			mDownloaderClientStub.connect(gameActivity);
		}
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// The service proxy is built from the messenger the service sends, and this client's own
		// messenger is handed back as the target for progress and state updates.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	public void onStart() {
		if (null != mDownloaderClientStub) {
			GameActivity gameActivity = GameActivity.getGameActivity();
			mDownloaderClientStub.connect(gameActivity);
		}
	}

	/**
	 * Disconnects so that the service stops messaging this client while the activity is stopped.
	 */
	public void onStop() {
		if (null != mDownloaderClientStub) {
			GameActivity gameActivity = GameActivity.getGameActivity();
			mDownloaderClientStub.disconnect(gameActivity);
		}
	}

	/**
	 * Assigned in onServiceConnected and used only there to register this client.
	 */
	private IDownloaderService mRemoteService;
}
