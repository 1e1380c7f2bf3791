/*
 * Mutable holder for analytics settings: tracking-tool keys and tokens, an events config string, a
 * debug flag and a store platform name. AnalyticsWrapper keeps one in a static field. Its isDebug
 * and isGooglePlay read DEBUG and STORE_PLATFORM, and AppsflyerWrapper.init reads APPSFLYER_KEY.
 * Every field starts as null and no setter checks its value.
 */
package com.quanevo.analytics;

public class AnalyticsConfig {
    private String ADJUST_APP_TOKEN_AMAZON;
    private String ADJUST_APP_TOKEN_GOOGLE;
    private String ADJUST_EVENTS_CONFIG;
    private String APPSFLYER_KEY;
    /**
     * Boxed Boolean, so an unset flag stays null, and AnalyticsWrapper.isDebug returns that null
     * unchanged.
     */
    private Boolean DEBUG;
    /**
     * Must be set before AnalyticsWrapper.init, because isGooglePlay calls equals on it and a null
     * value throws NullPointerException.
     */
    private String STORE_PLATFORM;

    public String getADJUST_APP_TOKEN_AMAZON() {
        return ADJUST_APP_TOKEN_AMAZON;
    }

    public String getADJUST_APP_TOKEN_GOOGLE() {
        return ADJUST_APP_TOKEN_GOOGLE;
    }

    public String getADJUST_EVENTS_CONFIG() {
        return ADJUST_EVENTS_CONFIG;
    }

    public String getAPPSFLYER_KEY() {
        return APPSFLYER_KEY;
    }

    public Boolean getDEBUG() {
        return DEBUG;
    }

    public String getSTORE_PLATFORM() {
        return STORE_PLATFORM;
    }

    public void setADJUST_APP_TOKEN_AMAZON(String ADJUST_APP_TOKEN_AMAZON) {
        this.ADJUST_APP_TOKEN_AMAZON = ADJUST_APP_TOKEN_AMAZON;
    }

    public void setADJUST_APP_TOKEN_GOOGLE(String ADJUST_APP_TOKEN_GOOGLE) {
        this.ADJUST_APP_TOKEN_GOOGLE = ADJUST_APP_TOKEN_GOOGLE;
    }

    public void setADJUST_EVENTS_CONFIG(String ADJUST_EVENTS_CONFIG) {
        this.ADJUST_EVENTS_CONFIG = ADJUST_EVENTS_CONFIG;
    }

    public void setAPPSFLYER_KEY(String APPSFLYER_KEY) {
        this.APPSFLYER_KEY = APPSFLYER_KEY;
    }

    public void setDEBUG(Boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public void setSTORE_PLATFORM(String STORE_PLATFORM) {
        this.STORE_PLATFORM = STORE_PLATFORM;
    }
}
