/*
 * Stand-in for the AppsFlyer SDK, which would send every event to its vendor's servers: only the
 * members that the app calls. Events are logged under the tag AppsFlyer, and dropped while stopped.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private boolean stopped = true;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * This stub ignores the key and never calls the listener, while the AppsFlyer SDK reports
     * conversion data to that listener.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.i(TAG, "init");
        return this;
    }

    public void start(Context context) {
        stopped = false;
        Log.i(TAG, "start");
    }

    public void stop(boolean isStopped, Context context) {
        stopped = isStopped;
        Log.i(TAG, isStopped ? "stop" : "resume");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (stopped) {
            return;
        }
        Log.i(TAG, "event " + eventName + " " + new TreeMap<>(eventValues));
    }
}
