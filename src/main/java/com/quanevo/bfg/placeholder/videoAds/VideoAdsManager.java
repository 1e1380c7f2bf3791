/*
 * Picks the ad network at startup and forwards the game's ad requests to it. onCreate builds the
 * service chosen by AdsPlatform and calls its Create. Pause and resume go straight to the service,
 * and each load or show request is posted to the GameActivity UI thread before it reaches the
 * service.
 */
package com.quanevo.bfg.placeholder.videoAds;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.billing.ActivityObserver;
import com.quanevo.bfg.placeholder.videoAds.AppLovinMax.AppLovinMaxService;
import com.quanevo.bfg.placeholder.videoAds.IronSource.IronSourceService;

public class VideoAdsManager extends ActivityObserver{
	/**
	 * Assigned only in onCreate, so onCreate must run before any other method here.
	 */
	private VideoAdsService m_VideoAdsService;
	
	public void loadInterstitialAds(){
		// Callers may be on any thread; the service call itself always runs on the UI thread.
		GameActivity.getGameActivity().runOnUiThread(() -> m_VideoAdsService.loadInterstitialAds());
	}
	
	@Override
	public void onCreate(){
		AdsPlatform.AdsPlatformType type = AdsPlatform.getAdsPlatformType();
		
		// IRONSOURCE and APPLOVIN are the only platform types handled.
		switch (type){
			case IRONSOURCE:
				m_VideoAdsService = new IronSourceService(GameActivity.getGameActivity());
				break;
			case APPLOVIN:
				m_VideoAdsService = new AppLovinMaxService(GameActivity.getGameActivity());
				break;
		}
		m_VideoAdsService.Create();
	}
	
	@Override
	public void onPause(){
		m_VideoAdsService.onPause();
	}
	
	@Override
	public void onResume(){
		m_VideoAdsService.onResume();
	}
	
	public void showInterstitialAds(){
		GameActivity.getGameActivity().runOnUiThread(() -> m_VideoAdsService.showInterstitialAds());
	}
	
	public void showInterstitialAds(String placementName){
		GameActivity.getGameActivity().runOnUiThread(() -> m_VideoAdsService.showInterstitialAds(placementName));
	}
	
	public void showVideoAds(){
		GameActivity.getGameActivity().runOnUiThread(() -> m_VideoAdsService.showVideoAds());
	}
	
	public void showVideoAds(String placement){
		GameActivity.getGameActivity().runOnUiThread(() -> m_VideoAdsService.showVideoAds(placement));
	}
}
