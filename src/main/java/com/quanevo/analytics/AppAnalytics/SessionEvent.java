/*
 * Collects an event name, the activity it belongs to and named parameters, then hands all three to
 * AnalyticsWrapper.sendEvent when sendEvent is called.
 */
package com.quanevo.analytics.AppAnalytics;

import android.app.Activity;

import com.quanevo.analytics.AnalyticsWrapper;

import java.util.HashMap;

public class SessionEvent {
  private Activity                    m_gameActivity;
  private String                      m_srEventName;
  private HashMap<String, Object>     m_vEventParams;

  public SessionEvent(Activity gameActivity, String srEventName ) {
    m_gameActivity = gameActivity;
    m_srEventName = srEventName;
    m_vEventParams = new HashMap<>();
  }

  /**
   * Adding a name twice keeps only the last value, since the map replaces it.
   */
  public void addParam(String srParamName, Object param) {
    m_vEventParams.put(srParamName, param);
  }

  public void sendEvent() {
      AnalyticsWrapper.sendEvent( m_gameActivity, m_srEventName, m_vEventParams);
  }
}
