/*
 * Stand-in for the store's install-referrer service, under the names the game calls:
 * InstallReferrerClient.b(context).a() builds a client, c(listener) connects, a() gives the
 * details. No store is reached: the store's record of this install is what
 * recordInstallReferrer was given (as the store would, when the app was installed from a link);
 * the install time and version come from the package manager.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class InstallReferrerClient {
    private static String recordedReferrer;
    private static long recordedClickTime;
    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static void recordInstallReferrer(String referrer) {
        recordedReferrer = referrer;
        recordedClickTime = System.currentTimeMillis() / 1000;
    }

    public static Builder b(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient a() {
            return new InstallReferrerClient(context);
        }
    }

    public void c(InstallReferrerStateListener listener) {
        listener.a(0);
    }

    public ReferrerDetails a() throws RemoteException {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new ReferrerDetails(recordedReferrer, recordedClickTime, info.firstInstallTime / 1000, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}
