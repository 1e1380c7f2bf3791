package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for AppLovin MAX's rewarded ad: served like the interstitial stand-in, and a watched ad
 * starts, completes and rewards the user before it is hidden.
 */
public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAdListener mRewardedListener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
        mRewardedListener = listener;
    }

    @Override
    protected void onAdWatched(MaxAd ad) {
        mRewardedListener.onRewardedVideoStarted(ad);
        mRewardedListener.onRewardedVideoCompleted(ad);
        mRewardedListener.onUserRewarded(ad, new MaxReward());
    }
}
