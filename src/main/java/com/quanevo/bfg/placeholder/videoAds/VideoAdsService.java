package com.quanevo.bfg.placeholder.videoAds;

/**
 * The base of each ad network's service that VideoAdsManager drives. The lifecycle calls do nothing
 * unless a service overrides them.
 */
public abstract class VideoAdsService {
    public abstract void Create();

    public abstract void loadInterstitialAds();

    public abstract void showInterstitialAds();

    public abstract void showInterstitialAds(String placementName);

    public abstract void showVideoAds();

    public abstract void showVideoAds(String placementName);

    public void onPause() {
    }

    public void onResume() {
    }
}
