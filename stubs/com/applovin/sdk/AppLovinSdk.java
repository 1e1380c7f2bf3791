package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AppLovin SDK, whose ad servers need the product's own account. It writes its
 * calls to the log (tag "AppLovinSdk") and says whether the plain ad server of the MAX stand-ins
 * has ads to serve: it has, unless a test's own call to setAdsAvailable(false) says otherwise.
 */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final String TAG = "AppLovinSdk";
    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private static boolean sAdsAvailable = true;

    /** For tests: whether the ad server has ads to serve. */
    public static void setAdsAvailable(boolean available) {
        sAdsAvailable = available;
    }

    public static boolean areAdsAvailable() {
        return sAdsAvailable;
    }

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i(TAG, "setMediationProvider " + mediationProvider);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
