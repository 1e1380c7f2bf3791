/*
 * Drives the Play BillingClient: onCreate builds and connects a client that reports purchases to
 * this class, requestDetails caches each product's SkuDetails and sends its price to the native
 * core, and purchase launches a flow only for a cached SKU. Purchases from onPurchasesUpdated or
 * getPurchases are recorded per SKU in m_Purchases and reported through nativeBillingPurchase, and
 * acknowledge and consume later look up that record. requestDetails must therefore answer before
 * purchase can start a flow, and a purchase must have been reported before it can be acknowledged
 * or consumed.
 */
package com.quanevo.bfg.placeholder.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.bfg.placeholder.GameNativeMsgProcessor;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Google Play billing. Each purchase result reaches the native core through
 * Billing.nativeBillingPurchase with the response code and the SKU.
 */
public class BillingGoogleNew extends Billing implements PurchasesUpdatedListener {
    private static final String TAG = "BillingGoogleNew";

    private BillingClient m_BillingClient;
    /**
     * Filled by requestDetails; purchase refuses any SKU missing from it.
     */
    private final Map<String, SkuDetails> m_SkuDetails = new HashMap<>();
    /**
     * The latest purchase of each SKU, from purchase updates and from getPurchases, so that
     * consume and acknowledge, which are given SKUs, find the purchase token.
     */
    private final Map<String, Purchase> m_Purchases = new HashMap<>();
    /**
     * The SKU of the last launched flow, "" until purchase launches one; failures are reported
     * with it.
     */
    private String m_srPurchasingSku = "";
    /**
     * The currency code of the last product detail received; "" until requestDetails gets an
     * answer.
     */
    private String m_srCurrency = "";

    @Override
    public void onCreate() {
        // The library requires pending purchases to be enabled before build.
        m_BillingClient = BillingClient.newBuilder(GameActivity.getGameActivity())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Setup and disconnection are only logged.
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public String getName() {
        return "GOOGLE_PLAY";
    }

    /**
     * Each product that the store knows is passed to the native side with its price, as
     * MyPurchasingListener does for Amazon. Unknown SKUs get no message.
     */
    @Override
    public void requestDetails(String[] request) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(request))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        m_BillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A failed query or a null list sends nothing, so the native side gets no detail
            // message.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null)
                return;
            for (SkuDetails details : skuDetailsList) {
                m_SkuDetails.put(details.getSku(), details);
                // Overwritten by each product, so getCurrency returns the code of the last one in
                // the list.
                m_srCurrency = details.getPriceCurrencyCode();
                try {
                    Locale locale = GameActivity.getGameActivity().getResources().getConfiguration().locale;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("price", details.getPrice());
                    // price keeps the store's display string, price_decimal is that string parsed
                    // under the device locale, and currency_symbol is the code's symbol in that
                    // locale.
                    jsonObject.put("price_decimal", MyPurchasingListener.parse(details.getPrice(), locale).toString());
                    jsonObject.put("currency_symbol", Currency.getInstance(details.getPriceCurrencyCode()).getSymbol(locale));
                    GameActivity.getGameActivity().m_GameNativeMsgProcessor.pushMessage(
                            GameNativeMsgProcessor.EMsgBFG_IAPItemDetailsRequestResult,
                            details.getSku(),
                            jsonObject.toString());
                } catch (Exception e) {
                    // Any exception here, such as Currency.getInstance rejecting the code, drops
                    // only this product's message; the loop goes on with the others.
                    Log.e(TAG, "requestDetails: " + Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * The billing flow needs the SKU's details, so a SKU that requestDetails has not found is
     * reported as unavailable.
     */
    @Override
    public void purchase(String request, String account) {
        SkuDetails details = m_SkuDetails.get(request);
        if (details == null) {
            // The failure is reported at once, with no flow launched.
            nativeBillingPurchase(-1, IInAppBillingResponceCode.RESULT_ITEM_UNAVAILABLE, request, null);
            return;
        }
        // Remembered before launching, so a failure in onPurchasesUpdated, which carries no
        // purchase, can name the SKU.
        m_srPurchasingSku = request;
        m_BillingClient.launchBillingFlow(GameActivity.getGameActivity(),
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int nResponseCode = billingResult.getResponseCode();
        if (nResponseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases)
                handlePurchase(nResponseCode, purchase);
        } else {
            // No purchase comes with a failure: the SKU is the one whose flow was launched.
            nativeBillingPurchase(-1, nResponseCode, m_srPurchasingSku, null);
        }
    }

    private void handlePurchase(int nResponseCode, Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            // A purchase may hold several SKUs: each one is recorded and reported separately, and
            // all of them point to the same Purchase.
            m_Purchases.put(sku, purchase);
            nativeBillingPurchase(-1, nResponseCode, sku, null);
        }
    }

    @Override
    public void getPurchases() {
        // Restored purchases are reported with the query's response code, and each one overwrites
        // the recorded purchase of its SKU.
        m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            for (Purchase purchase : purchases)
                handlePurchase(billingResult.getResponseCode(), purchase);
        });
    }

    @Override
    public void acknowledge(String token) {
        // An unknown SKU does nothing; the record stays, so the purchase can still be consumed
        // later.
        Purchase purchase = m_Purchases.get(token);
        if (purchase == null)
            return;
        m_BillingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                billingResult -> Log.d(TAG, "acknowledge " + token + ": " + billingResult.getResponseCode()));
    }

    @Override
    public void consume(String token) {
        // Removed before the request, so a second consume of the same SKU finds nothing and sends
        // no request.
        Purchase purchase = m_Purchases.remove(token);
        if (purchase == null)
            return;
        m_BillingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (billingResult, purchaseToken) -> Log.d(TAG, "consume " + token + ": " + billingResult.getResponseCode()));
    }

    @Override
    public String getCurrency() {
        return m_srCurrency;
    }
}
