package org.cocos2dx.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions that are not granted yet and hands the answer to the kept
 * IPermissionsResult.
 */
public class PermissionsUtils {
    private static PermissionsUtils instance;
    private IPermissionsResult permissionsResult;
    private int requestCode = -1;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Requests those of the permissions not yet granted under requestCode; when all are granted
     * already, passPermissons is called at once.
     */
    public void checkPermissions(Activity activity, String[] permissions, int requestCode, IPermissionsResult result) {
        // Only the latest request is kept; a later call replaces the code and callback, so answers
        // to an earlier request are dropped.
        this.requestCode = requestCode;
        this.permissionsResult = result;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, no system dialog appears and the callback runs at once, during
        // this call.
        if (missing.isEmpty()) {
            result.passPermissons();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** passPermissons when every permission of the kept request was granted, else forbitPermissons. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Answers under another code, or before any check, are ignored.
        if (requestCode != this.requestCode || permissionsResult == null) {
            return;
        }
        // An empty result, as when the request was interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionsResult.passPermissons();
        } else {
            permissionsResult.forbitPermissons();
        }
    }
}
