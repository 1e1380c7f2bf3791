package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK, whose servers need the product's own account: it
 * writes what it is given to the log (tag "AppsFlyer"). An event is accepted once init has been
 * given a key and start has run; before that the listener hears an error.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mDevKey;
    private boolean mStarted;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.i(TAG, "init " + devKey);
        mDevKey = devKey;
        mStarted = false;
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
        mStarted = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
        if (mDevKey == null || mDevKey.isEmpty() || !mStarted) {
            listener.onError(41, "No dev key or start was not called");
            return;
        }
        listener.onSuccess();
    }
}
