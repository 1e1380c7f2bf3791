/*
 * Analytics event "Rating.WindowLater" with one "choice" parameter; the public constants give the
 * values yes, no and never, though the constructor stores any string passed.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

import com.quanevo.analytics.AppAnalytics.SessionEvent;

public class RatingEvent extends SessionEvent {
  private static String EVENT_NAME = "Rating.WindowLater";

  private static String PARAM_CHOICE = "choice";

  public static String EVENT_PARAM_RATE_YES = "yes";
  public static String EVENT_PARAM_RATE_NO = "no";
  public static String EVENT_PARAM_RATE_NEVER = "never";

  public RatingEvent(Activity gameActivity, String srChoice ) {
    super(gameActivity, EVENT_NAME);
    addParam(PARAM_CHOICE, srChoice );
  }
}
