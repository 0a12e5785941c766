/*
 * Stand-in for the attribution SDK's config: the app token and environment it is started with.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /** A setting that the game turns on; its use does not show which, and nothing is sent here. */
    public void g(boolean enabled) {
    }
}
