/*
 * Keeps one interstitial ad loaded ahead of time and shows it on request. The constructor starts
 * the first load, and the ad is reloaded after each close or display failure. Failed loads are
 * retried with exponential backoff, whose counter is shared with onAdLoaded, which resets it.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.Util;

import java.util.concurrent.TimeUnit;

public class AppLovinMaxInterstitialListener implements MaxAdListener{
	private final String TAG = AppLovinMaxInterstitialListener.class.getSimpleName();
	
	/**
	 * Created and bound to this listener in the constructor, so MAX callbacks for this ad unit
	 * come back to this object.
	 */
	private MaxInterstitialAd m_interstitialAd;
	/**
	 * Number of load failures in a row since the last successful load; it sets the retry delay.
	 */
	private int m_retryAttempt;
	
	AppLovinMaxInterstitialListener(){
		String adUnitId = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
		Util.debugLog(TAG, "AppLovinMaxInterstitialListener with AD Unit: " + adUnitId);
		
		m_interstitialAd = new MaxInterstitialAd(adUnitId, GameActivity.getGameActivity());
		m_interstitialAd.setListener(this);
		
		m_interstitialAd.loadAd();
	}
	
	@Override
	public void onAdClicked(MaxAd ad){
		Util.debugLog(TAG, "onAdClicked");
	}
	
	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error){
		Util.debugLog(TAG, "onAdDisplayFailed with error: " + error.toString());
		m_interstitialAd.loadAd();
	}
	
	@Override
	public void onAdDisplayed(MaxAd ad){
		Util.debugLog(TAG, "onAdDisplayed");
	}
	
	@Override
	public void onAdHidden(MaxAd ad){
		Util.debugLog(TAG, "onAdHidden");
		// Reload after the ad closes so the next showAd has a fresh ad ready.
		m_interstitialAd.loadAd();
	}
	
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error){
		Util.debugLog(TAG, "onAdLoadFailed with error: " + error.toString());
		
		m_retryAttempt++;
		// The delay is 2^min(6, attempts) seconds: the first failure waits 2 s, the third 8 s, and
		// from the sixth on it stays at 64 s.
		long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, m_retryAttempt)));
		
		// The no-argument Handler posts to the Looper of the thread running this callback.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				m_interstitialAd.loadAd();
			}
		}, delayMillis);
	}
	
	@Override
	public void onAdLoaded(MaxAd maxAd){
		Util.debugLog(TAG, "onAdLoaded");
		// Zeroing the counter here makes the next failure start backoff again at 2 s.
		m_retryAttempt = 0;
	}
	
	public void showAd(){
		Util.debugLog(TAG, "showAd");
		if (m_interstitialAd == null){
			return;
		}
		m_interstitialAd.showAd();
	}
}
