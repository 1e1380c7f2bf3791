/*
 * Picks the ad network by Enum.valueOf on BuildConfig.ADS_PLATFORM; an unknown name throws.
 */
package com.quanevo.bfg.placeholder.videoAds;

import com.quanevo.cc5.BuildConfig;

/**
 * The ad network of this build.
 */
public class AdsPlatform {
    public enum AdsPlatformType {
        IRONSOURCE,
        APPLOVIN
    }

    public static AdsPlatformType getAdsPlatformType() {
        return AdsPlatformType.valueOf(BuildConfig.ADS_PLATFORM);
    }
}
