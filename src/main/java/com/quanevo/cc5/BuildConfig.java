package com.quanevo.cc5;

/**
 * The build's settings. There is no Gradle build to write this class, so it is kept by hand.
 */
public final class BuildConfig {
    /** The ad network that VideoAdsManager uses: IRONSOURCE or APPLOVIN. */
    public static final String ADS_PLATFORM = "IRONSOURCE";
    public static final boolean IRON_SOURCE_INTERSTITIAL = true;

    /** Where the game's resources come from: INTERNAL_APK, EXTERNAL, GOOGLE or GOOGLE_PLAY_ASSET_DELIVERY. */
    public static final String OBB_PROVIDER = "GOOGLE";

    public static final String APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
}
