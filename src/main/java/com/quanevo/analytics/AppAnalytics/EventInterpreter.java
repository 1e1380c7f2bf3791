/*
 * Turns an event name plus a JSON object string into a SessionEvent, copying each top-level key
 * and its value as a parameter, then sends it; any parse or send failure is only printed.
 */
package com.quanevo.analytics.AppAnalytics;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventInterpreter {
    public static void sendAnalyticsJson( Activity gameActivity, String srEventName, String srJsonEventParams ) {
        try {
            SessionEvent event = new SessionEvent( gameActivity, srEventName );

            JSONObject params = new JSONObject( srJsonEventParams );
            JSONArray paramsNames = params.names();
            // names() is null for an empty object such as "{}", so the event is still sent, just
            // without parameters.
            if( null != paramsNames ) {
                for (int n = 0; n < paramsNames.length(); ++n) {
                    event.addParam( paramsNames.getString(n), params.get( paramsNames.getString(n) ) );
                }
            }

            event.sendEvent();
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }
}
