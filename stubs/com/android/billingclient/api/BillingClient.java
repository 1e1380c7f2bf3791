package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's BillingClient (the Play Store's billing service, which can't
 * be had here). It writes each call to the log (tag "PlayBilling") and answers through the
 * listeners on the main thread, as the library does. It answers unpaid: it knows a product, holds a
 * purchase, and lets a purchase through only when a test's own setUp call has said so. Otherwise
 * product queries find nothing and a purchase ends as USER_CANCELED with no purchase.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final String TAG = "PlayBilling";

    private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sPaid;

    /** For tests: the store sells sku at price, as the store shows it, in currencyCode. */
    public static void setUpProduct(String sku, String price, String currencyCode) {
        sProducts.put(sku, new SkuDetails(sku, price, currencyCode));
    }

    /** For tests: whether the user pays for what they buy. */
    public static void setUpPayment(boolean paid) {
        sPaid = paid;
    }

    /** For tests: the user owns sku. */
    public static void setUpPurchase(String sku) {
        sOwned.put(sku, new Purchase(sku, "token-" + sku));
    }

    /** For tests: the store as it is before any setUp call. */
    public static void reset() {
        sProducts.clear();
        sOwned.clear();
        sPaid = false;
    }

    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.i(TAG, "startConnection");
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkusList());
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (sProducts.containsKey(sku))
                found.add(sProducts.get(sku));
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Launches the purchase of the product; how it ends reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Log.i(TAG, "launchBillingFlow " + sku);
        final BillingResult result;
        final List<Purchase> purchases;
        if (sOwned.containsKey(sku)) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            purchases = null;
        } else if (!sPaid) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
            purchases = null;
        } else {
            Purchase purchase = new Purchase(sku, "token-" + sku);
            sOwned.put(sku, purchase);
            result = new BillingResult(BillingResponseCode.OK);
            purchases = Collections.singletonList(purchase);
        }
        post(() -> mListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        Log.i(TAG, "queryPurchasesAsync " + skuType);
        final List<Purchase> purchases = new ArrayList<>(sOwned.values());
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        Log.i(TAG, "consumeAsync " + token);
        final BillingResult result = new BillingResult(sOwned.values().removeIf(p -> p.getPurchaseToken().equals(token))
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> listener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        Log.i(TAG, "acknowledgePurchase " + token);
        boolean owned = false;
        for (Purchase purchase : sOwned.values())
            owned |= purchase.getPurchaseToken().equals(token);
        final BillingResult result = new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
