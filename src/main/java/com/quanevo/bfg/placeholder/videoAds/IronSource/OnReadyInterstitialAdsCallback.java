package com.quanevo.bfg.placeholder.videoAds.IronSource;

/**
 * What IronSourceInterstitialListener runs when the interstitial that was asked for is ready.
 */
public interface OnReadyInterstitialAdsCallback {
    void onReadyInterstitialAds();
}
