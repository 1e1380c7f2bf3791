/*
 * Analytics event "Rating.WindowFirstTime" carrying the caller's string as its single "choice"
 * parameter, sent once the caller calls sendEvent.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

import com.quanevo.analytics.AppAnalytics.SessionEvent;

public class RatingFirstTimeEvent extends SessionEvent {
  private static String EVENT_NAME = "Rating.WindowFirstTime";

  private static String PARAM_CHOICE = "choice";

  public RatingFirstTimeEvent(Activity gameActivity, String srChoice ) {
    super(gameActivity, EVENT_NAME);
    addParam(PARAM_CHOICE, srChoice );
  }
}
