/*
 * Forwards events and purchases to the AppsFlyer SDK singleton; pause, resume, deep-link and
 * shutdown hooks do nothing. init must run first. It keeps the application, which sendRevenue
 * later uses as its context, and starts the SDK with the key from AnalyticsWrapper's static
 * config. The outcome of each send is only logged and never reported back to the caller.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerWrapper extends BaseAnalyticsWrapper {
    private static final String TAG = "AppsflyerWrapper";
    private Application application;

    @Override
    protected String getMappedEventName(String commonName) {
        // AppsFlyer receives the common event names unchanged.
        return commonName;
    }

    @Override
    public void init(Application application) {
        this.application = application;
        // The second argument is null, so no conversion-data listener is registered.
        AppsFlyerLib.getInstance().init(AnalyticsWrapper.mAnalyticsConfig.getAPPSFLYER_KEY(), null, application.getApplicationContext());
        AppsFlyerLib.getInstance().start(application.getApplicationContext());
    }

    @Override
    public void onPause(Activity activity) {
        // nothing to do
    }

    @Override
    public void onResume(Activity activity) {
        // nothing to do
    }

    @Override
    public void requestDeepLink(Activity activity) {
        // nothing to do
    }

    @Override
    public void sendEvent(Activity activity, String eventName, HashMap<String, Object> attributes) {
        // Attributes are passed through as given; both callbacks capture eventName and attributes
        // to include them in the log.
        AppsFlyerLib.getInstance().logEvent(activity, eventName, attributes, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Event " + eventName + " successfully. Params:\n" + attributes.toString());
            }

            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "Event " + eventName + "failed to be sent:\n" + "Error code: " + i + "\n" + "Error description: " + s + ". Params:\n" + attributes.toString());
            }
        });
    }

    @Override
    public void sendRevenue(String sku, double revenue, String currency, String orderId) {
        // The af_-prefixed keys are AppsFlyer's predefined purchase parameters; revenue is
        // autoboxed to a Double.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("af_content_id", sku);
        attributes.put("af_revenue", revenue);
        attributes.put("af_currency", currency);
        attributes.put("af_order_id", orderId);

        // No activity is available here, so the application context saved by init is used, and
        // calling this before init throws NullPointerException.
        AppsFlyerLib.getInstance().logEvent(application.getApplicationContext(), "af_purchase", attributes, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Revenue successfully. Params:\n" + attributes.toString());
            }

            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "Revenue failed to be sent:\n" + "Error code: " + i + "\n" + "Error description: " + s + ". Params:\n" + attributes.toString());
            }
        });
    }

    @Override
    public void shutdown(Activity activity) {
        // nothing to do
    }
}
