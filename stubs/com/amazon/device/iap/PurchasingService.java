package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Amazon In-App Purchasing (the Amazon Appstore's billing service, which can't be had
 * here). It writes each call to the log (tag "AmazonIAP") and answers through the registered
 * listener on the main thread, as the store does. It answers unpaid: it knows a product, holds a
 * receipt, and lets a purchase through only when a test's own setUp call has said so. Otherwise
 * product data reports the SKUs unavailable and a purchase FAILED. Receipts come back from
 * getPurchaseUpdates in batches of BATCH_SIZE until they are fulfilled.
 */
public final class PurchasingService {
    private static final String TAG = "AmazonIAP";
    private static final int BATCH_SIZE = 2;
    private static final UserData USER = new UserData("amazon-user", "US");

    private static PurchasingListener sListener;
    private static final Map<String, String> sPrices = new HashMap<>();
    private static final List<Receipt> sReceipts = new ArrayList<>();
    private static final Set<String> sFulfilled = new HashSet<>();
    private static boolean sPaid;
    private static List<Receipt> sUpdates = new ArrayList<>();
    private static int sUpdatesSent;

    /** For tests: the store sells sku at price, as the store shows it ("$0.99"). */
    public static void setUpProduct(String sku, String price) {
        sPrices.put(sku, price);
    }

    /** For tests: whether the user pays for what they buy. */
    public static void setUpPayment(boolean paid) {
        sPaid = paid;
    }

    /** For tests: the user holds a receipt for sku. */
    public static void setUpReceipt(String sku, boolean canceled) {
        sReceipts.add(new Receipt("receipt-" + sReceipts.size(), sku, canceled));
    }

    /** For tests: the store as it is before any setUp call. */
    public static void reset() {
        sPrices.clear();
        sReceipts.clear();
        sFulfilled.clear();
        sPaid = false;
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        Log.i(TAG, "registerListener");
        sListener = listener;
    }

    public static RequestId getUserData() {
        Log.i(TAG, "getUserData");
        post(() -> sListener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, USER)));
        return new RequestId();
    }

    public static RequestId getProductData(Set<String> skus) {
        Log.i(TAG, "getProductData " + skus);
        final Map<String, Product> products = new HashMap<>();
        final Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            if (sPrices.containsKey(sku))
                products.put(sku, new Product(sku, sPrices.get(sku)));
            else
                unavailable.add(sku);
        }
        post(() -> sListener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable)));
        return new RequestId();
    }

    public static RequestId purchase(String sku) {
        Log.i(TAG, "purchase " + sku);
        final RequestId requestId = new RequestId();
        Receipt receipt = ownedReceipt(sku);
        PurchaseResponse.RequestStatus status;
        if (!sPrices.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (receipt != null) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!sPaid) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else {
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
            receipt = new Receipt("receipt-" + sReceipts.size(), sku, false);
            sReceipts.add(receipt);
        }
        final PurchaseResponse response = new PurchaseResponse(requestId, status, USER, receipt);
        post(() -> sListener.onPurchaseResponse(response));
        return requestId;
    }

    /**
     * The receipts not yet fulfilled, BATCH_SIZE at a time: reset starts from the first, otherwise
     * the next batch follows the last one sent.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        Log.i(TAG, "getPurchaseUpdates " + reset);
        if (reset) {
            sUpdates = new ArrayList<>();
            for (Receipt receipt : sReceipts) {
                if (!sFulfilled.contains(receipt.getReceiptId()))
                    sUpdates.add(receipt);
            }
            sUpdatesSent = 0;
        }
        int nEnd = Math.min(sUpdatesSent + BATCH_SIZE, sUpdates.size());
        final List<Receipt> batch = new ArrayList<>(sUpdates.subList(sUpdatesSent, nEnd));
        sUpdatesSent = nEnd;
        final boolean hasMore = nEnd < sUpdates.size();
        final RequestId requestId = new RequestId();
        post(() -> sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, batch, hasMore)));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        Log.i(TAG, "notifyFulfillment " + receiptId + " " + fulfillmentResult);
        if (fulfillmentResult == FulfillmentResult.FULFILLED)
            sFulfilled.add(receiptId);
    }

    private static Receipt ownedReceipt(String sku) {
        for (Receipt receipt : sReceipts) {
            if (receipt.getSku().equals(sku) && !receipt.isCanceled() && !sFulfilled.contains(receipt.getReceiptId()))
                return receipt;
        }
        return null;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
