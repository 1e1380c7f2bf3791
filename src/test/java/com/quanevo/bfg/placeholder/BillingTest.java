/*
 * Checks that the game picks its store from the installer recorded for the app, then exchanges
 * product details and purchases with that store. Each test sets up the store's products, purchases
 * or receipts and starts the activity, usually with the native core. It then calls JProxy and
 * reads what reached the native core through deliver(): product details come as message 5000 with
 * a JSON, and purchase results as message 6000 with a sku and a code.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.quanevo.bfg.placeholder.billing.Billing;
import com.quanevo.bfg.placeholder.billing.BillingAmazon;
import com.quanevo.bfg.placeholder.billing.BillingGoogleNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class BillingTest extends GameCase {
    /**
     * The details expected for a price of "$1,234.56": the price string as given, its decimal
     * value without the grouping comma, and the symbol.
     */
    private static final String DETAILS = "{\"price\":\"$1,234.56\",\"price_decimal\":\"1234.56\",\"currency_symbol\":\"$\"}";

    /**
     * Records the installer for the app's package before start(), because the billing service is
     * chosen while the activity starts.
     */
    private void startWithStore(String installer) throws Exception {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quanevo.cc5", installer);
        start();
    }

    /**
     * Clears the log so that the returned lines begin with this purchase.
     */
    private List<String> buy(String sku) {
        ShadowLog.clear();
        JProxy.startPurchaseItem(sku, "name", "description", "price");
        return deliver();
    }

    @Test
    public void createPicksTheStoreThatInstalledTheGame() throws Exception {
        startWithStore("com.amazon.venezia");
        assertTrue(activity.getBillingService() instanceof BillingAmazon);
        assertEquals("AMAZON", activity.getBillingService().getName());

        // Billing.create reads the installer on each call, so later calls see a new value without
        // a restart; with no installer recorded, Google Play is used.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quanevo.cc5", "com.android.vending");
        assertTrue(Billing.create(activity) instanceof BillingGoogleNew);
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quanevo.cc5", null);
        assertEquals("GOOGLE_PLAY", Billing.create(activity).getName());
    }

    @Test
    public void productDetailsOnGooglePlay() throws Exception {
        BillingClient.setUpProduct("sku1", "$1,234.56", "USD");
        start();
        startNative();

        // Skus are separated by ';', with an empty entry between them here; sku2 has no product in
        // the store, so no line may name it.
        JProxy.requestPurchaseItemInfo("sku1;;sku2");
        List<String> core = deliver();

        assertTrue(core.contains("onMessage2(5000, sku1, " + DETAILS + ")"));
        assertFalse(core.stream().anyMatch(line -> line.contains("sku2")));
        // The currency comes from the code passed to setUpProduct, not from the symbol in the
        // price.
        assertEquals("USD", activity.getBillingService().getCurrency());
    }

    @Test
    public void productDetailsOnAmazon() throws Exception {
        PurchasingService.setUpProduct("sku1", "$1,234.56");
        startWithStore("com.amazon.venezia");
        startNative();

        JProxy.requestPurchaseItemInfo("sku1;;sku2");
        List<String> core = deliver();

        assertTrue(core.contains("onMessage2(5000, sku1, " + DETAILS + ")"));
        assertFalse(core.stream().anyMatch(line -> line.contains("sku2")));
    }

    @Test
    public void purchasesOnGooglePlay() throws Exception {
        BillingClient.setUpProduct("sku1", "$0.99", "USD");
        BillingClient.setUpProduct("owned", "$0.99", "USD");
        BillingClient.setUpPurchase("owned");
        start();
        startNative();
        JProxy.requestPurchaseItemInfo("sku1;owned");
        Host.idle();

        // Without payment, an existing sku gives 11, the owned sku gives 10 and an unknown sku
        // gives 11; once the store takes payment, the same sku1 gives 10.
        assertTrue(buy("sku1").contains("onMessage2(6000, sku1, 11)"));
        assertTrue(buy("owned").contains("onMessage2(6000, owned, 10)"));
        assertTrue(buy("nosuch").contains("onMessage2(6000, nosuch, 11)"));

        BillingClient.setUpPayment(true);
        assertTrue(buy("sku1").contains("onMessage2(6000, sku1, 10)"));
    }

    @Test
    public void purchasesOnAmazon() throws Exception {
        PurchasingService.setUpProduct("sku1", "$1,234.56");
        PurchasingService.setUpProduct("owned", "$0.99");
        startWithStore("com.amazon.venezia");
        startNative();
        // Set up after the start, whose restore would fulfil it.
        PurchasingService.setUpReceipt("owned", false);
        JProxy.requestPurchaseItemInfo("sku1");
        Host.idle();

        // On Amazon a failed purchase reports an empty sku, and no af_purchase event reaches
        // AppsFlyer for it.
        assertTrue(buy("sku1").contains("onMessage2(6000, , 11)"));
        assertFalse(Host.log("AppsFlyer").stream().anyMatch(line -> line.startsWith("logEvent af_purchase")));
        assertTrue(buy("owned").contains("onMessage2(6000, owned, 10)"));
        assertTrue(buy("nosuch").contains("onMessage2(6000, , 11)"));

        PurchasingService.setUpPayment(true);
        assertTrue(buy("sku1").contains("onMessage2(6000, sku1, 10)"));
        // A paid Amazon purchase logs af_purchase with the sku and the revenue 1234.56 taken from
        // "$1,234.56", and marks the receipt fulfilled with Amazon.
        String revenue = Host.log("AppsFlyer").stream().filter(line -> line.startsWith("logEvent af_purchase")).findFirst().get();
        assertTrue(revenue, revenue.contains("af_content_id=sku1") && revenue.contains("af_revenue=1234.56"));
        assertTrue(Host.log("AmazonIAP").contains("notifyFulfillment receipt-1 FULFILLED"));
        assertTrue(buy("sku1").contains("onMessage2(6000, sku1, 10)"));
    }

    @Test
    public void theNativeCoreStartGetsTheOwnedPurchasesOnGooglePlay() throws Exception {
        BillingClient.setUpPurchase("a");
        BillingClient.setUpPurchase("b");
        start();
        startNative();

        List<String> core = deliver();
        assertTrue(core.contains("onMessage2(6000, a, 10)"));
        assertTrue(core.contains("onMessage2(6000, b, 10)"));
    }

    @Test
    public void theNativeCoreStartGetsEveryBatchOfAmazonReceiptsButTheCanceled() throws Exception {
        PurchasingService.setUpReceipt("a", false);
        PurchasingService.setUpReceipt("canceled", true);
        PurchasingService.setUpReceipt("c", false);
        PurchasingService.setUpReceipt("d", false);
        startWithStore("com.amazon.venezia");
        Host.startSurface(activity, 1);

        List<String> core = deliver();
        assertTrue(core.contains("onMessage2(6000, a, 10)"));
        assertTrue(core.contains("onMessage2(6000, c, 10)"));
        assertTrue(core.contains("onMessage2(6000, d, 10)"));
        assertFalse(core.stream().anyMatch(line -> line.contains("canceled")));
        // The restore asks Amazon for purchase updates with false, as the AmazonIAP log shows.
        assertTrue(Host.log("AmazonIAP").contains("getPurchaseUpdates false"));
    }

    @Test
    public void consumeAndAcknowledgeActOnThatSkusPurchaseOnGooglePlay() throws Exception {
        BillingClient.setUpPurchase("sku1");
        start();
        startNative();

        // One acknowledge and two consumes: the store sees one consumeAsync for token-sku1, and
        // BillingGoogleNew logs result 0 for each kind of call.
        JProxy.acknowledgePurchaseItem("sku1");
        JProxy.consumePurchaseItem("sku1");
        JProxy.consumePurchaseItem("sku1");
        Host.idle();

        List<String> store = Host.log("PlayBilling");
        assertTrue(store.contains("acknowledgePurchase token-sku1"));
        assertEquals(1, store.stream().filter("consumeAsync token-sku1"::equals).count());
        List<String> billing = Host.log("BillingGoogleNew");
        assertTrue(billing.contains("acknowledge sku1: 0"));
        assertTrue(billing.contains("consume sku1: 0"));
    }
}
