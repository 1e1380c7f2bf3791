package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the IronSource SDK's placement: the name that an ad was shown under.
 */
public class Placement {
    private final String mPlacementName;

    public Placement(String placementName) {
        mPlacementName = placementName;
    }

    @Override
    public String toString() {
        return mPlacementName;
    }
}
