/*
 * Picks a store billing back end at runtime from the app's installer: Amazon Appstore installs get
 * BillingAmazon and all others get BillingGoogleNew. Callers use the abstract methods to look up
 * item details, start purchases, list owned purchases, and acknowledge or consume them by purchase
 * token. The static nativeBillingPurchase hands a purchase result to the running GameActivity for
 * its native check.
 */
package com.quanevo.bfg.placeholder.billing;

import android.app.Activity;

import com.quanevo.bfg.placeholder.GameActivity;

public abstract class Billing extends ActivityObserver {

    public class IInAppBillingResponceCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_BILLING_UNAVAILABLE = 3;
        public static final int RESULT_ITEM_UNAVAILABLE = 4;
        public static final int RESULT_DEVELOPER_ERROR = 5;
        public static final int RESULT_ERROR = 6;
        public static final int RESULT_ITEM_ALREADY_OWNED = 7;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
        public static final int RESULT_ITEM_RESTORED = 12;
    }

    public static final int BILLING_REQUEST_CODE = 1001;

    // Amazon Appstore installs use Amazon billing, everything else Google Play billing
    public static Billing create(
            Activity activity) {
        // The literal-first equals copes with a null installer name, which then falls through to
        // Google billing.
        if( "com.amazon.venezia".equals(
                    activity.getPackageManager()
                    .getInstallerPackageName(activity.getPackageName()))) {
            return new BillingAmazon();
        }
        return new BillingGoogleNew();
    }

    public abstract String getName();

    public abstract void requestDetails(
            String[] request);

    public abstract void purchase(
            String request,
            String account);

    public abstract void getPurchases();

    public abstract void acknowledge(
            String token);

    public abstract void consume(
            String token);

    public abstract String getCurrency();

    public static void nativeBillingPurchase(
            int responseCode,
            int extraCode,
            String data,
            String sign) {
        // A null purchase string is passed on as a null array, not as an array holding null.
        String[] the_data = null;
        if (data != null) {
            the_data = new String[]{data};
        }
        GameActivity.getGameActivity().nativeCheckPurchase(extraCode, the_data);
    }
}
