package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon In-App Purchasing's user data: the user's id and marketplace.
 */
public final class UserData {
    private final String mUserId;
    private final String mMarketplace;

    public UserData(String userId, String marketplace) {
        mUserId = userId;
        mMarketplace = marketplace;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getMarketplace() {
        return mMarketplace;
    }
}
