/*
 * Firebase messaging service that passes each newly issued push token to the Adjust SDK, using the
 * application context.
 */
package com.quanevo.analytics;

import com.adjust.sdk.Adjust;
import com.google.firebase.messaging.FirebaseMessagingService;

public class DominiFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String _newToken) {
        super.onNewToken(_newToken);
        Adjust.setPushToken(_newToken, getApplicationContext());
    }
}
