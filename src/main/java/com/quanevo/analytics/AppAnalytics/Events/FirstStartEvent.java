/*
 * Analytics event "FirstRun" that always reports version "1" and version_name "1.0" as fixed
 * strings, not values read from the installed package.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

import com.quanevo.analytics.AppAnalytics.SessionEvent;

public class FirstStartEvent extends SessionEvent {
  private static String EVENT_NAME = "FirstRun";

  private static String PARAM_VERSION = "version";
  private static String PARAM_VERSION_NAME = "version_name";
  public FirstStartEvent(Activity gameActivity) {
    super(gameActivity, EVENT_NAME);
    addParam(PARAM_VERSION, "1");
    addParam(PARAM_VERSION_NAME, "1.0");
  }
}
