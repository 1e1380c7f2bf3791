package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's result of a request: its response code.
 */
public final class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
