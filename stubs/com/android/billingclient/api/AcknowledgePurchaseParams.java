package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's acknowledge parameters: the purchase token.
 */
public final class AcknowledgePurchaseParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike Play Billing, build here doesn't reject a missing purchase token.
         */
        public AcknowledgePurchaseParams build() {
            return mParams;
        }
    }
}
