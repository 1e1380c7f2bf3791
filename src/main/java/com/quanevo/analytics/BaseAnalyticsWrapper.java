package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

/**
 * Base class for analytics tool wrappers. getInstance() returns the most recently created wrapper.
 * */
public abstract class BaseAnalyticsWrapper {
    /**
     * Each constructor call overwrites this. With Firebase built before Appsflyer, getInstance
     * returns the AppsflyerWrapper.
     */
    private static BaseAnalyticsWrapper mInstance;

    protected BaseAnalyticsWrapper() {
        BaseAnalyticsWrapper.mInstance = this;
    }

    public static BaseAnalyticsWrapper getInstance() {
        return mInstance;
    }

    /**
     * Called when the activity is ready.
     * Override this method to send messages that require the activity.
     * */
    public void activityIsReady(Activity activity) {
        // nothing to do
    }

    /**
     * Turns the shared event name into this tool's name. AnalyticsWrapper.sendEvent calls it
     * before every sendEvent.
     */
    protected abstract String getMappedEventName(String commonName);

    /**
     * Init the tool with current application instance
     * */
    public abstract void init(Application application);

    /**
     * @param activity should be the context of the app - for example, an instance of AppCompatActivity.
     * */
    public abstract void onPause(Activity activity);

    /**
     * @param activity should be the context of the app - for example, an instance of AppCompatActivity.
     * */
    public abstract void onResume(Activity activity);

    /**
     * @param activity should be the context of the app - for example, an instance of AppCompatActivity.
     * */
    public abstract void requestDeepLink(Activity activity);

    /**
     * @param activity should be the context of the app - for example, an instance of AppCompatActivity.
     * */
    public abstract void sendEvent(Activity activity, String eventName, HashMap<String, Object> attributes);

    /**
     * Has no activity, so implementations must rely on state kept since init.
     */
    public abstract void sendRevenue(String sku, double revenue, String currency, String orderId);

    /**
     * Sends a screen change as an ordinary "CurrentScreen" event with one "name" attribute. This
     * event name does not go through getMappedEventName.
     */
    public void setCurrentScreen(Activity activity, String screenName) {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("name", screenName);
        sendEvent(activity, "CurrentScreen", attributes);
    }

    /**
     * @param activity should be the context of the app - for example, an instance of AppCompatActivity.
     * */
    public abstract void shutdown(Activity activity);
}
