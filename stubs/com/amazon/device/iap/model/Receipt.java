package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Amazon In-App Purchasing's receipt of one purchase.
 */
public final class Receipt {
    /**
     * Unlike the real Receipt, this keeps no product type, purchase date or cancel date.
     */
    private final String mReceiptId;
    private final String mSku;
    private final boolean mCanceled;

    public Receipt(String receiptId, String sku, boolean canceled) {
        mReceiptId = receiptId;
        mSku = sku;
        mCanceled = canceled;
    }

    public String getReceiptId() {
        return mReceiptId;
    }

    public String getSku() {
        return mSku;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", mReceiptId).put("sku", mSku).put("canceled", mCanceled);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
