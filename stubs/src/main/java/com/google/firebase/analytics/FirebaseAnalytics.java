// Stand-in for Firebase Analytics' FirebaseAnalytics: one instance per app; a(eventName) (the
// obfuscated event call) writes the event to the log instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void a(String eventName) {
        Log.i("FirebaseAnalytics", "event " + eventName);
    }
}
