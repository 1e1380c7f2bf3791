package com.quanevo.bfg.placeholder.downloader;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The download service that GooglePlayObbDownloaderClient starts for the main expansion file.
 */
public class GooglePlayObbDownloaderService extends DownloaderService {
	/**
	 * The app's licensing public key from the Play Console goes here; this placeholder is not
	 * one, so the licence check can't pass with it.
	 */
	private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSE_KEY_FOR_THIS_APPLICATION";

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}
}
