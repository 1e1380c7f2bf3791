package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's purchase: what was bought, and its token.
 */
public final class Purchase {
    private final ArrayList<String> mSkus = new ArrayList<>();
    private final String mPurchaseToken;

    Purchase(String sku, String purchaseToken) {
        mSkus.add(sku);
        mPurchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return mSkus;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
