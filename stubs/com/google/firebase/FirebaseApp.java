package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Firebase's FirebaseApp: Firebase's services need the product's own project. It
 * writes the initialization to the log (tag "Firebase").
 */
public class FirebaseApp {
    private static FirebaseApp sInstance;

    public static FirebaseApp initializeApp(Context context) {
        Log.i("Firebase", "initializeApp " + context.getPackageName());
        if (sInstance == null)
            sInstance = new FirebaseApp();
        return sInstance;
    }
}
