/*
 * Firebase back end of the analytics layer: init starts the Firebase app, events and screen names
 * go to Firebase Analytics, and requestDeepLink reads a pending dynamic link from the activity's
 * intent. On each resume it checks that Google Play services are present and current, and prompts
 * for them when not. A received link is stored through AnalyticsWrapper, and its query parameters
 * are sent back through AnalyticsWrapper as a "deeplinkReceived" event.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.HashMap;

public class FirebaseWrapper extends BaseAnalyticsWrapper {
  private static final String TAG = "FirebaseWrapper";

  private void setFirebaseServices( ) {
  }

  private void checkGooglePlayAvailability(Activity _activity ) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int googlePlayServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable( _activity );

    // Only the missing and update-required results trigger the prompt; other results, such as
    // disabled services, are left alone.
    if( googlePlayServicesAvailable == ConnectionResult.SERVICE_MISSING ||
            googlePlayServicesAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ) {
      googleApiAvailability.makeGooglePlayServicesAvailable( _activity );
    }

  }

  @Override
  protected String getMappedEventName(String eventName) {
    // Only the exact name "PURCHASE" is renamed; any other name, in any case, passes through
    // unchanged.
    if( eventName.equals( "PURCHASE" ) ) {
      return "ecommerce_purchase";
    } else {
      return eventName;
    }
  }

  @Override
  public void init( Application application) {
    FirebaseApp.initializeApp(application.getApplicationContext());
    setFirebaseServices();
  }

  @Override
  public void onPause(Activity _activity) {

  }

  @Override
  public void onResume(Activity _activity) {
    checkGooglePlayAvailability( _activity );
  }

  @Override
  public void shutdown(Activity _activity) {

  }

  @Override
  public void setCurrentScreen(Activity _activity, String name) {
    FirebaseAnalytics.getInstance( _activity.getApplicationContext() ).setCurrentScreen( _activity, name, null);
  }

  @Override
  public void sendEvent(Activity _activity, final String srEvent, final HashMap<String, Object> eventParams ) {
    // Dots become underscores because Firebase event names allow only letters, digits and
    // underscores, so "Rating.WindowLater" is logged as "Rating_WindowLater".
    FirebaseAnalytics.getInstance( _activity.getApplicationContext() ).logEvent(srEvent.replace(".","_"), AnalyticsWrapper.hashMapToBundle(eventParams));
  }

  @Override
  public void sendRevenue(String productId, double price, String currency, String orderID) {
  }

  @Override
  public void requestDeepLink( final Activity _activity ) {
    if( _activity == null) {
      return;
    }

    // Passing the activity to both listeners scopes them to its lifecycle, so they are removed
    // when it stops.
    FirebaseDynamicLinks.getInstance()
            .getDynamicLink(_activity.getIntent())
            .addOnSuccessListener(_activity, new OnSuccessListener<PendingDynamicLinkData>() {
              @Override
              public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // Get deep link from result (may be null if no link is found)
                Uri deepLink = null;
                if (pendingDynamicLinkData != null) {
                  deepLink = pendingDynamicLinkData.getLink();

                  if( deepLink == null) {
                    return;
                  }

                  String strLink = deepLink.toString();
                  AnalyticsWrapper.saveString(AnalyticsWrapper.LAST_RECEIVED_DEEPLINK, strLink);
                  // The link is stored as received but parsed after decoding, so percent-encoded
                  // separators in it, such as %26 and %3D, become real query parameters.
                  Uri uri = Uri.parse(Uri.decode(strLink));

                  HashMap<String, Object> eventParams = new HashMap<String, Object>();
                  // Every query key but "id" becomes an event parameter; for a repeated key,
                  // getQueryParameter keeps only the first value.
                  for (String key: uri.getQueryParameterNames()) {
                    if( key.equals("id") ) {
                      continue;
                    }
                    eventParams.put(key, uri.getQueryParameter(key));
                  }
                  AnalyticsWrapper.sendEvent(_activity,"deeplinkReceived", eventParams);
                }

              }
            })
            .addOnFailureListener(_activity, new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                Log.w(TAG, "getDynamicLink:onFailure", e);
              }
            });
  }
}
