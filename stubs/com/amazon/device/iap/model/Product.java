package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon In-App Purchasing's product: its SKU and its price as the store shows it.
 */
public final class Product {
    private final String mSku;
    private final String mPrice;

    public Product(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
