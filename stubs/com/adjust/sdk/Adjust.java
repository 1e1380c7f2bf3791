package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Adjust attribution SDK, whose servers need the product's own account: it writes
 * what it is given to the log (tag "Adjust").
 */
public class Adjust {
    public static void setPushToken(String token, Context context) {
        Log.i("Adjust", "setPushToken " + token);
    }
}
