/*
 * Static facade that fans each analytics call out to a list of tool wrappers. init builds a
 * private instance whose constructor stores the preferences and config in static fields. The
 * constructor then adds a FirebaseWrapper only for the Google Play store platform, always adds an
 * AppsflyerWrapper, and initializes each one. Every forwarding method returns silently until init
 * has run and the list is non-empty, and all but sendRevenue also skip a null activity. shutdown
 * lets each wrapper release its resources, then empties the list and drops the instance, so later
 * calls are ignored until init runs again.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AnalyticsWrapper is the main interface to track clients behaviour.
 * It holds several different implementations of BaseAnalyticsWrapper class.
 * */
public class AnalyticsWrapper {
    private static AnalyticsWrapper mInstance;
    private static SharedPreferences mSharedPreferences;
    /**
     * The constructor only appends and never clears, so calling init twice without shutdown puts a
     * second set of wrappers after the first.
     */
    private static final ArrayList<BaseAnalyticsWrapper> mWrappers = new ArrayList<>();
    private static boolean mInitialized = false;
    private static String TAG = "AndroidAnalyticsWrapper";
    private static String TAG_EVENTS = "AndroidAnalyticsWrapper_events";
    private static String TAG_REVENUES = "AndroidAnalyticsWrapper_revenues";
    /**
     * These counters only number log lines; each accepted event or revenue increments its own
     * counter, starting from 0.
     */
    private static int numberEvent = 0;
    private static int numberRevenue = 0;
    /**
     * Preferences key under which the last deep link is read; it is public so other code can store
     * it with saveString.
     */
    public static String LAST_RECEIVED_DEEPLINK = "LAST_RECEIVED_DEEPLINK";
    public static AnalyticsConfig mAnalyticsConfig;

    private AnalyticsWrapper(Application application, SharedPreferences sharedPreferences, AnalyticsConfig analyticsConfig) {
        mSharedPreferences = sharedPreferences;
        mAnalyticsConfig = analyticsConfig;

        // mAnalyticsConfig must already be assigned because isGooglePlay reads it; when Firebase
        // is added it sits first and receives each call before Appsflyer.
        if (isGooglePlay()) AnalyticsWrapper.mWrappers.add(new FirebaseWrapper());
        AnalyticsWrapper.mWrappers.add(new AppsflyerWrapper());

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.init(application);
    }

    public static void activityIsReady(Activity activity) {
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.activityIsReady(activity);
    }

    public static String getLastReceivedDeeplink() {
        return getString(LAST_RECEIVED_DEEPLINK);
    }

    /**
     * Returns "" both when preferences were never supplied and when the key is absent, so callers
     * cannot tell these cases apart.
     */
    public static String getString(String inKey) {
        if (mSharedPreferences == null) {
            return "";
        }
        return mSharedPreferences.getString(inKey, "");
    }

    /**
     * Only String, Integer and Float values are copied; anything else, including null, is logged
     * and dropped. Example: {"level": 3, "score": 2.5} keeps only level, since 2.5 is boxed as a
     * Double.
     */
    public static Bundle hashMapToBundle(HashMap<String, Object> inHashMap) {
        Bundle result = new Bundle();
        for (String key : inHashMap.keySet()) {
            Object value = inHashMap.get(key);
            if (value instanceof String) {
                result.putString(key, (String) value);
            } else if (value instanceof Integer) {
                result.putInt(key, (int) value);
            } else if (value instanceof Float) {
                result.putFloat(key, (float) value);
            } else {
                Log.d(TAG, "Unable to parse object!");
            }
        }
        return result;
    }

    public static void init(Application application, SharedPreferences sharedPreferences, AnalyticsConfig analyticsConfig) {
        mInstance = new AnalyticsWrapper(application, sharedPreferences, analyticsConfig);
        // The constructor always adds an AppsflyerWrapper, so this is true after normal
        // construction; if the constructor throws, mInstance is left unassigned.
        mInitialized = !mWrappers.isEmpty();
    }

    public static Boolean isDebug() {
        return mAnalyticsConfig.getDEBUG();
    }

    public static Boolean isGooglePlay() {
        // Throws NullPointerException if the config or its store platform is null.
        return mAnalyticsConfig.getSTORE_PLATFORM().equals("GOOGLE_PLAY");
    }

    private static boolean isInited() {
        return mInstance != null && mInitialized;
    }

    public static void onPause(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.onResume(activity);
    }

    public static void requestDeepLink(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.requestDeepLink(activity);
    }

    public static void saveString(String inKey, String inValue) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(inKey, inValue);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    public static void sendEvent(Activity activity, String eventName, HashMap<String, Object> attributes) {
        if (activity == null) {
            return;
        }
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        // The post-increment logs the current count and then advances it, so the first event
        // appears as [0].
        Log.d(TAG_EVENTS, "[" + numberEvent++ + "] -> " + eventName);

        for (BaseAnalyticsWrapper wrapper : mWrappers) {
            // Each wrapper translates the shared name into its own vocabulary; every wrapper
            // receives the same attributes map.
            String mappedEventName = wrapper.getMappedEventName(eventName);
            wrapper.sendEvent(activity, mappedEventName, attributes);
        }
    }

    /**
     * There is no activity parameter, so only the initialization check applies.
     */
    public static void sendRevenue(String sku, double revenue, String currency, String orderId) {
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        Log.d(TAG_REVENUES, "[" + numberRevenue++ + "] -> " + orderId);

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.sendRevenue(sku, revenue, currency, orderId);
    }

    public static void setCurrentScreen(Activity activity, String screenName) {
        if (activity == null) {
            return;
        }
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.setCurrentScreen(activity, screenName);
    }

    public static void shutdown(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!AnalyticsWrapper.isInited()) {
            return;
        }

        for (BaseAnalyticsWrapper wrapper : mWrappers)
            wrapper.shutdown(activity);

        // mInitialized stays true, but isInited also requires mInstance, so forwarding stops after
        // this.
        AnalyticsWrapper.mWrappers.clear();
        AnalyticsWrapper.mInstance = null;
    }
}
