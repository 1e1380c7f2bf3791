package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's consume parameters: the purchase token.
 */
public final class ConsumeParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds with no token set here; Play Billing's build throws then.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
