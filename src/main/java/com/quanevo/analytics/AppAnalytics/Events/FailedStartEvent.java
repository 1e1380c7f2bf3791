/*
 * Analytics event named "StopFirstLoad" that carries no parameters; callers construct it and then
 * call sendEvent.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

import com.quanevo.analytics.AppAnalytics.SessionEvent;

public class FailedStartEvent extends SessionEvent {
  private static String EVENT_NAME = "StopFirstLoad";

  public FailedStartEvent(Activity gameActivity) {
    super(gameActivity, EVENT_NAME);
  }
}
