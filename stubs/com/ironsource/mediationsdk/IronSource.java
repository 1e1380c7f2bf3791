package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * Stand-in for the IronSource ad mediation SDK, whose ad servers need the product's own account: a
 * plain ad server in this process that writes each call to the log (tag "IronSource") and answers
 * through the listeners on the main thread. It serves nothing before init. After it, an
 * interstitial loads (ready) and shows (opened, show succeeded, closed), and a rewarded video is
 * available and, when shown, runs through opened, started, ended, rewarded and closed. Only a
 * test's own call to setAdsAvailable(false) leaves it with no ad to serve.
 */
public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static final String TAG = "IronSource";

    private static RewardedVideoListener sRewardedVideoListener;
    private static InterstitialListener sInterstitialListener;
    private static boolean sInitialized;
    private static boolean sAdsAvailable = true;
    private static boolean sInterstitialReady;

    /** For tests: whether the ad server has ads to serve. */
    public static void setAdsAvailable(boolean available) {
        sAdsAvailable = available;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        sInitialized = true;
        sInterstitialReady = false;
        final boolean available = isRewardedVideoAvailable();
        post(() -> sRewardedVideoListener.onRewardedVideoAvailabilityChanged(available));
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        final boolean fill = sInitialized && sAdsAvailable;
        post(() -> {
            sInterstitialReady = fill;
            if (fill)
                sInterstitialListener.onInterstitialAdReady();
            else
                sInterstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        });
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        return false;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        if (!sInterstitialReady) {
            post(() -> sInterstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        sInterstitialReady = false;
        post(() -> {
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
            sInterstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sInitialized && sAdsAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        if (!isRewardedVideoAvailable()) {
            post(() -> sRewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        final Placement placement = new Placement(placementName);
        post(() -> {
            sRewardedVideoListener.onRewardedVideoAdOpened();
            sRewardedVideoListener.onRewardedVideoAdStarted();
            sRewardedVideoListener.onRewardedVideoAdEnded();
            sRewardedVideoListener.onRewardedVideoAdRewarded(placement);
            sRewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
