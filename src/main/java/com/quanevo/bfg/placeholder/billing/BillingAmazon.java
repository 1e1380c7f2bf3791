package com.quanevo.bfg.placeholder.billing;

import com.amazon.device.iap.PurchasingService;
import com.quanevo.bfg.placeholder.GameActivity;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Amazon Appstore billing. Every answer comes back through MyPurchasingListener, which also
 * fulfils each receipt, so consume and acknowledge have nothing left to do.
 */
public class BillingAmazon extends Billing {
    @Override
    public void onCreate() {
        PurchasingService.registerListener(GameActivity.getGameActivity().getApplicationContext(), new MyPurchasingListener());
        PurchasingService.getUserData();
    }

    @Override
    public String getName() {
        return "AMAZON";
    }

    @Override
    public void requestDetails(String[] request) {
        PurchasingService.getProductData(new HashSet<>(Arrays.asList(request)));
    }

    @Override
    public void purchase(String request, String account) {
        PurchasingService.purchase(request);
    }

    /**
     * Asks for every purchase from the beginning; MyPurchasingListener asks for the next batch
     * itself.
     */
    @Override
    public void getPurchases() {
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void acknowledge(String token) {
    }

    @Override
    public void consume(String token) {
    }

    /**
     * Amazon's prices are reported in dollars, as MyPurchasingListener's currency symbol says.
     */
    @Override
    public String getCurrency() {
        return "USD";
    }
}
