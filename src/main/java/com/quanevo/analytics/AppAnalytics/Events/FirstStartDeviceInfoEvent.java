/*
 * Analytics event "UserInfo.Device" whose constructor fills in the OS release and the build's
 * brand, model, product and device strings, so callers only construct it and call sendEvent.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

import com.quanevo.analytics.AppAnalytics.SessionEvent;

public class FirstStartDeviceInfoEvent extends SessionEvent {
  private static String EVENT_NAME = "UserInfo.Device";

  private static String PARAM_VERSION = "version";
  private static String PARAM_BRAND = "brand";
  private static String PARAM_MODEL = "model";
  private static String PARAM_PRODUCT = "product";
  private static String PARAM_DEVICE = "device";

  public FirstStartDeviceInfoEvent(Activity gameActivity) {
    super(gameActivity, EVENT_NAME);
    // Values are read from android.os.Build at construction time, all as strings.
    addParam(PARAM_VERSION, android.os.Build.VERSION.RELEASE);
    addParam(PARAM_BRAND, android.os.Build.BRAND );
    addParam(PARAM_MODEL, android.os.Build.MODEL );
    addParam(PARAM_PRODUCT, android.os.Build.PRODUCT );
    addParam(PARAM_DEVICE, android.os.Build.DEVICE );
  }
}
