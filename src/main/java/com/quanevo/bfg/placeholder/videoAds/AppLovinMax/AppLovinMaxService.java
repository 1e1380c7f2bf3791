/*
 * Adapts the AppLovin MAX SDK to the game's VideoAdsService interface. Construction builds both
 * listeners, which start loading their ads at once. Create sets MAX as the mediation provider and
 * initializes the SDK. Show requests are forwarded to the listeners, and placement names are only
 * logged, never passed to the SDK.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.quanevo.bfg.placeholder.App;
import com.quanevo.bfg.placeholder.Util;
import com.quanevo.bfg.placeholder.videoAds.VideoAdsService;

public class AppLovinMaxService extends VideoAdsService{
	private final String TAG = AppLovinMaxService.class.getSimpleName();
	private final String MAX_MEDIATION_PROVIDER = "max";
	
	private Activity m_Activity;
	private AppLovinMaxVideoListener m_VideoListener;
	private AppLovinMaxInterstitialListener m_InterstitialListener;
	
	private MaxAd m_Ad;
	
	public AppLovinMaxService(Activity activity){
		m_Activity = activity;
		m_VideoListener = new AppLovinMaxVideoListener();
		m_InterstitialListener = new AppLovinMaxInterstitialListener();
	}
	
	@Override
	public void Create(){
		App app = App.getApp();
		
		// The mediation provider is set on the SDK instance before initializeSdk is called.
		AppLovinSdk.getInstance(app).setMediationProvider(MAX_MEDIATION_PROVIDER);
		// The initialization callback is empty, so nothing waits for the SDK to finish starting.
		AppLovinSdk.initializeSdk(app, configuration -> {});
	}
	
	@Override
	public void loadInterstitialAds(){
		Util.debugLog(TAG, "loadInterstitialAds");
		// Loading is driven by the listener itself; this call only runs its onAdLoaded handler,
		// which logs and zeroes the retry counter.
		m_InterstitialListener.onAdLoaded(m_Ad);
	}
	
	@Override
	public void showInterstitialAds(){
		Util.debugLog(TAG, "showInterstitialAds");
		m_InterstitialListener.showAd();
	}
	
	@Override
	public void showInterstitialAds(String placementName){
		Util.debugLog(TAG, "showInterstitialAds with placement: " + placementName);
		m_InterstitialListener.showAd();
	}
	
	@Override
	public void showVideoAds(){
		Util.debugLog(TAG, "showVideoAds");
		m_VideoListener.showAd();
	}
	
	@Override
	public void showVideoAds(String placementName){
		Util.debugLog(TAG, "showVideoAds with placement: " + placementName);
		m_VideoListener.showAd();
	}
}
