package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's loaded ad, named by its ad unit.
 */
public class MaxAd {
    private final String mAdUnitId;

    public MaxAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{" + mAdUnitId + "}";
    }
}
