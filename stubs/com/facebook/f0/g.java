/*
 * Stand-in for the social SDK's app-events logger, under the name the game calls: g.h(Context)
 * makes one for the app. No events are sent from here.
 */
package com.facebook.f0;

import android.content.Context;

public class g {
    public static g h(Context context) {
        return new g();
    }
}
