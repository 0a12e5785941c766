/*
 * Stand-in for the social SDK's app-events logger: AppEventsLogger.newLogger(Context) makes one
 * for the app. No events are sent from here.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }
}
