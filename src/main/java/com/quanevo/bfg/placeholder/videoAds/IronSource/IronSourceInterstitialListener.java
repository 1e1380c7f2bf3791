/*
 * Logs IronSource interstitial events and links them to the game's progress bar. The service
 * installs a fresh ready-callback before each load, and onInterstitialAdReady runs whichever
 * callback was set last. A load failure hides the progress bar directly.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSourceInterstitialListener implements InterstitialListener{
	private final String TAG = "IronSourceIntersListen";
	
	/**
	 * The service replaces this on every load or show request; it decides whether a ready ad is
	 * only acknowledged or also shown.
	 */
	private OnReadyInterstitialAdsCallback m_callback;
	
	@Override
	public void onInterstitialAdClicked(){
		Log.d(TAG, "onInterstitialAdClicked");
	}
	
	@Override
	public void onInterstitialAdClosed(){
		Log.d(TAG, "onInterstitialAdClosed");
	}
	
	@Override
	public void onInterstitialAdLoadFailed(IronSourceError ironSourceError){
		Log.d(TAG, "onInterstitialAdLoadFailed\n" + ironSourceError.toString());
		// Hides the progress bar that the service showed before loadInterstitial, since no ready
		// callback runs on failure.
		GameActivity.getGameActivity().hideProgressBar();
	}
	
	@Override
	public void onInterstitialAdOpened(){
		Log.d(TAG, "onInterstitialAdOpened");
	}
	
	@Override
	public void onInterstitialAdReady(){
		// The callback runs before the log line.
		m_callback.onReadyInterstitialAds();
		Log.d(TAG, "onInterstitialAdReady");
	}
	
	@Override
	public void onInterstitialAdShowFailed(IronSourceError ironSourceError){
		Log.d(TAG, "onInterstitialAdShowFailed\n" + ironSourceError.getErrorMessage());
	}
	
	@Override
	public void onInterstitialAdShowSucceeded(){
		Log.d(TAG, "onInterstitialAdShowSucceeded");
	}
	
	public void setInterstitialAdReadyCallback(OnReadyInterstitialAdsCallback callback){
		m_callback = callback;
	}
}
