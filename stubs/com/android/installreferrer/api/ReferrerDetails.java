/*
 * Stand-in for the store's install-referrer details, under the names the game calls.
 */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;
    private final long clickTime;
    private final long installTime;
    private final String installVersion;

    ReferrerDetails(String referrer, long clickTime, long installTime, String installVersion) {
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
        this.installVersion = installVersion;
    }

    /** Whether the app was launched as an instant experience before install. */
    public boolean a() {
        return false;
    }

    /** Install time on the device, in seconds. */
    public long b() {
        return installTime;
    }

    /** Install time on the store's server, in seconds. */
    public long c() {
        return installTime;
    }

    /** The referrer that the store recorded for this install. */
    public String d() {
        return referrer;
    }

    /** The app version that was installed first. */
    public String e() {
        return installVersion;
    }

    /** Referrer click time on the device, in seconds. */
    public long f() {
        return clickTime;
    }

    /** Referrer click time on the store's server, in seconds. */
    public long g() {
        return clickTime;
    }
}
