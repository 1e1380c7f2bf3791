package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin MAX's interstitial ad, served by a plain ad server in this process: it
 * loads when the server has ads (AppLovinSdk.areAdsAvailable), and a loaded ad shows once
 * (displayed, then hidden). Calls go to the log (tag "AppLovinMax"); the listener hears the
 * answers on the main thread.
 */
public class MaxInterstitialAd {
    private final String mAdUnitId;
    private MaxAdListener mListener;
    private boolean mLoaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        Log.i("AppLovinMax", "loadAd " + mAdUnitId);
        final boolean fill = AppLovinSdk.areAdsAvailable();
        post(() -> {
            mLoaded = fill;
            if (fill)
                mListener.onAdLoaded(new MaxAd(mAdUnitId));
            else
                mListener.onAdLoadFailed(mAdUnitId, new MaxError(204, "No fill"));
        });
    }

    public void showAd() {
        Log.i("AppLovinMax", "showAd " + mAdUnitId);
        final MaxAd ad = new MaxAd(mAdUnitId);
        if (!mLoaded) {
            post(() -> mListener.onAdDisplayFailed(ad, new MaxError(-24, "Ad not ready")));
            return;
        }
        mLoaded = false;
        post(() -> {
            mListener.onAdDisplayed(ad);
            onAdWatched(ad);
            mListener.onAdHidden(ad);
        });
    }

    /**
     * What happens between display and hide: nothing for an interstitial.
     */
    protected void onAdWatched(MaxAd ad) {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
