/*
 * Stand-in for the attribution SDK's entry point: onCreate(config) starts it, trackEvent(event)
 * tracks an event. No attribution server is reached; both are written to the log under the tag
 * Attribution.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Attribution";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "start " + config.appToken + " " + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.eventToken);
    }
}
