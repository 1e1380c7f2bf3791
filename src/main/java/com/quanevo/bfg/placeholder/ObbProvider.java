package com.quanevo.bfg.placeholder;

import com.quanevo.cc5.BuildConfig;

/**
 * Where the game's resources come from in this build.
 */
public class ObbProvider {
    public enum ObbProviderType {
        INTERNAL_APK,
        EXTERNAL,
        GOOGLE,
        GOOGLE_PLAY_ASSET_DELIVERY
    }

    public static ObbProviderType getObbProviderType() {
        return ObbProviderType.valueOf(BuildConfig.OBB_PROVIDER);
    }
}
