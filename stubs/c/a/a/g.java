/*
 * Stand-in for the attribution SDK's config, under the name the game calls: the app token and
 * environment it is started with.
 */
package c.a.a;

import android.content.Context;

public class g {
    final String appToken;
    final String environment;

    public g(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /** Whether events are sent while the app is in the background; nothing is sent here. */
    public void g(boolean sendInBackground) {
    }
}
