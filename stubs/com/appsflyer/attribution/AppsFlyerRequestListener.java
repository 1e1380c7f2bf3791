package com.appsflyer.attribution;

/**
 * Stand-in for the AppsFlyer SDK's request listener: how an event's sending ends.
 */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
