/*
 * Receives IronSource rewarded video events. All of them are only logged except the reward event,
 * which pushes EMsgBFG_OnVideoAdsShowed to the game's native message processor. So the game hears
 * about a rewarded video only when the SDK grants the reward, not on open, close or failure.
 */
package com.quanevo.bfg.placeholder.videoAds.IronSource;

import android.util.Log;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceVideoListener implements RewardedVideoListener{
	private final String TAG = "IronSourceVideoListener";
	
	@Override
	public void onRewardedVideoAdClicked(Placement placement){
		Log.d(TAG, "onRewardedVideoAdClicked");
	}
	
	@Override
	public void onRewardedVideoAdClosed(){
		Log.d(TAG, "onRewardedVideoAdClosed");
	}
	
	@Override
	public void onRewardedVideoAdEnded(){
		Log.d(TAG, "onRewardedVideoAdEnded");
	}
	
	@Override
	public void onRewardedVideoAdOpened(){
		Log.d(TAG, "onRewardedVideoAdOpened");
	}
	
	@Override
	public void onRewardedVideoAdRewarded(Placement placement){
		Log.d(TAG, "onRewardedVideoAdRewarded");
		// Tell the game that the rewarded video was watched
		GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(GameNativeMsgProcessor.EMsgBFG_OnVideoAdsShowed);
	}
	
	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError error){
		// A show failure is only logged; the game is not notified.
		Log.d(TAG, "onRewardedVideoAdShowFailed");
	}
	
	@Override
	public void onRewardedVideoAdStarted(){
		Log.d(TAG, "onRewardedVideoAdStarted");
	}
	
	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available){
		// The availability flag is not stored; showVideoAds asks
		// IronSource.isRewardedVideoAvailable directly instead.
		Log.d(TAG, "onRewardedVideoAvailabilityChanged");
	}
}
