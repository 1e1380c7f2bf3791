/*
 * Adapts the IronSource SDK to VideoAdsService. Create registers the two listeners and initializes
 * the SDK for rewarded video and interstitials, and pause and resume are passed on to the SDK.
 * Interstitials are loaded on demand: each request installs a ready-callback, shows the progress
 * bar and starts a load, and the listener hides the bar once the ad is ready or the load fails.
 * Rewarded videos are shown only when the SDK reports one available; otherwise the request is
 * dropped.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.app.Activity;
import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsService;
import com.quanevo.cc5.BuildConfig;
import com.quanevo.dominiclub.Helper;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceService extends VideoAdsService{
	private final String TAG = "IronSourceService";
	private Activity m_Activity;
	private IronSourceVideoListener m_VideoListener;
	private IronSourceInterstitialListener m_InterstitialListener;
	
	/**
	 * Static, so shared by every instance; it is passed to IronSource.init in Create.
	 */
	private static String m_srAppKey = "YOUR_IRONSOURCE_APP_KEY";
	
	public IronSourceService(Activity activity){
		m_Activity = activity;
		
		m_VideoListener = new IronSourceVideoListener();
		m_InterstitialListener = new IronSourceInterstitialListener();
	}
	
	@Override
	public void Create(){
		Log.d(TAG, String.format("onCreate. AppKey: %s", m_srAppKey));
		IronSource.setRewardedVideoListener(m_VideoListener);
		IronSource.setInterstitialListener(m_InterstitialListener);
		// Only these two ad units are initialized.
		IronSource.AD_UNIT[] units = {IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL};
		IronSource.init(m_Activity, m_srAppKey, units);
	}
	
	@Override
	public void loadInterstitialAds(){
		// Gated on the build flag and on network availability; if either fails, the call does
		// nothing, not even show the progress bar.
		if (BuildConfig.IRON_SOURCE_INTERSTITIAL && Helper.isInternetAvailable(GameActivity.getGameActivity())){
			Log.d(TAG, "loadInterstitialAds");
			// Load-only request: the ready callback just hides the progress bar and leaves the ad
			// loaded for a later show.
			m_InterstitialListener.setInterstitialAdReadyCallback(() -> GameActivity.getGameActivity().hideProgressBar());
			GameActivity.getGameActivity().showProgressBar();
			IronSource.loadInterstitial();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		IronSource.onPause(m_Activity);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		IronSource.onResume(m_Activity);
	}
	
	@Override
	public void showInterstitialAds(){
		String locationName = "DefaultInterstitial";
		// Also skipped when the "DefaultInterstitial" placement is capped, so no progress bar
		// appears for an ad that cannot be shown.
		if (BuildConfig.IRON_SOURCE_INTERSTITIAL && Helper.isInternetAvailable(GameActivity.getGameActivity()) && !IronSource.isInterstitialPlacementCapped(locationName)){
			Log.d(TAG, "showInterstitialAds for " + locationName);
			// The show happens later: this callback runs from onInterstitialAdReady, shows the ad,
			// then hides the progress bar.
			m_InterstitialListener.setInterstitialAdReadyCallback(() -> {
				IronSource.showInterstitial();
				GameActivity.getGameActivity().hideProgressBar();
			});
			GameActivity.getGameActivity().showProgressBar();
			IronSource.loadInterstitial();
		}
	}
	
	@Override
	public void showInterstitialAds(String placementName){
		// Same flow as above, with the caller's placement used for both the cap check and the
		// show.
		if (BuildConfig.IRON_SOURCE_INTERSTITIAL && Helper.isInternetAvailable(GameActivity.getGameActivity()) && !IronSource.isInterstitialPlacementCapped(placementName)){
			Log.d(TAG, "showInterstitialAds for " + placementName);
			m_InterstitialListener.setInterstitialAdReadyCallback(() -> {
				IronSource.showInterstitial(placementName);
				GameActivity.getGameActivity().hideProgressBar();
			});
			GameActivity.getGameActivity().showProgressBar();
			IronSource.loadInterstitial();
		}
	}
	
	@Override
	public void showVideoAds(){
		Log.d(TAG, "showVideoAds");
		// No load is started here; if no video is available, the request is ignored and the game
		// gets no reward message.
		if (IronSource.isRewardedVideoAvailable()){
			IronSource.showRewardedVideo();
		}
	}
	
	@Override
	public void showVideoAds(String placement){
		Log.d(TAG, "showVideoAds for " + placement);
		if (IronSource.isRewardedVideoAvailable()){
			IronSource.showRewardedVideo(placement);
		}
	}
}
