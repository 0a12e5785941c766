/*
 * Stand-in for the attribution SDK's entry point, under the names the game calls: b(config)
 * starts it, c(event) tracks an event. No attribution server is reached; both are written to the
 * log under the tag Attribution.
 */
package c.a.a;

import android.util.Log;

public class e_2 {
    public static final String TAG = "Attribution";

    public static void b(g config) {
        Log.i(TAG, "start " + config.appToken + " " + config.environment);
    }

    public static void c(h event) {
        Log.i(TAG, "event " + event.eventToken);
    }
}
