package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's purchase flow parameters: the product to buy.
 */
public final class BillingFlowParams {
    private SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        /**
         * Builds with no product set here; Play Billing's build throws then.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
