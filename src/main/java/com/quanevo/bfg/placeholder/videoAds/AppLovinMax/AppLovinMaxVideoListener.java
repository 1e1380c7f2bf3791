/*
 * Keeps one rewarded video ad loaded and tells the game when a video has been watched to
 * completion. Loading follows the same cycle as the interstitial listener: the constructor does
 * the first load, the ad is reloaded after a close or display failure, and failed loads are
 * retried with backoff that a successful load resets. The game's reward message is pushed from
 * onRewardedVideoCompleted, while onUserRewarded only logs.
 */
package com.quanevo.bfg.placeholder.videoAds.AppLovinMax;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;
import com.quanevo.bfg.placeholder.Util;

import java.util.concurrent.TimeUnit;

public class AppLovinMaxVideoListener implements MaxRewardedAdListener{
	private final String TAG = AppLovinMaxVideoListener.class.getSimpleName();
	
	/**
	 * Obtained from MaxRewardedAd.getInstance for this ad unit and activity, then bound to this
	 * listener in the constructor.
	 */
	private MaxRewardedAd m_rewardedAd;
	private int m_retryAttempt;
	
	AppLovinMaxVideoListener(){
		String adUnitId = "YOUR_MAX_REWARDED_AD_UNIT_ID";
		Util.debugLog(TAG, "AppLovinMaxVideoListener with AD Unit: " + adUnitId);
		
		m_rewardedAd = MaxRewardedAd.getInstance(adUnitId, GameActivity.getGameActivity());
		m_rewardedAd.setListener(this);
		
		m_rewardedAd.loadAd();
	}
	
	@Override
	public void onAdClicked(MaxAd ad){
		Util.debugLog(TAG, "onAdClicked");
	}
	
	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error){
		Util.debugLog(TAG, "onAdDisplayFailed with error: " + error.toString());
		// Reload so that a later showAd has an ad to show.
		m_rewardedAd.loadAd();
	}
	
	@Override
	public void onAdDisplayed(MaxAd ad){
		Util.debugLog(TAG, "onAdDisplayed");
	}
	
	@Override
	public void onAdHidden(MaxAd ad){
		Util.debugLog(TAG, "onAdHidden");
		// Each rewarded ad that is shown is reloaded once it closes.
		m_rewardedAd.loadAd();
	}
	
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error){
		Util.debugLog(TAG, "onAdLoadFailed with error: " + error.toString());
		
		m_retryAttempt++;
		// Same backoff as the interstitial: 2^min(6, attempts) seconds, so 2 s, 4 s, 8 s and so
		// on, up to 64 s.
		long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, m_retryAttempt)));
		
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				m_rewardedAd.loadAd();
			}
		}, delayMillis);
	}
	
	@Override
	public void onAdLoaded(MaxAd maxAd){
		Util.debugLog(TAG, "onAdLoaded");
		// A successful load zeroes the counter, so the next failure waits 2 s again.
		m_retryAttempt = 0;
	}
	
	@Override
	public void onRewardedVideoCompleted(MaxAd ad){
		Util.debugLog(TAG, "onRewardedVideoCompleted");
		// Tell the game that the rewarded video was watched
		GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgBFG_OnVideoAdsShowed);
	}
	
	@Override
	public void onRewardedVideoStarted(MaxAd ad){
		Util.debugLog(TAG, "onRewardedVideoStarted");
	}
	
	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward){
		Util.debugLog(TAG, "onUserRewarded");
	}
	
	public void showAd(){
		Util.debugLog(TAG, "showAd");
		if (m_rewardedAd == null){
			return;
		}
		// Readiness is not checked here; the call goes straight to the SDK.
		m_rewardedAd.showAd();
	}
}
