/*
 * Stand-in for the store's install-referrer listener, under the names the game calls: a(code)
 * when the connection is set up (0: connected), b() when the service disconnects.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void a(int responseCode);

    void b();
}
