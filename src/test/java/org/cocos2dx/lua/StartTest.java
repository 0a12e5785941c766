/*
 * Starts AppActivity through Game.start() and checks what its start-up sets: landscape sensor
 * orientation, the attribution start with the app token, a four-field nation string, the package
 * name and the context. The install referrer is read at start from a store service that
 * storeRecords registers and binds with Robolectric's package manager, so that setup must come
 * before the start. Storage permission requests are checked through the messages logged under the
 * AppActivity tag. A reflective call to a private native method shows that the engine library was
 * loaded.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import cyyhfb.hgtdf.fetfs.fftgb.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Order matters: assertArrayEquals compares these against the requested permissions position
     * by position.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void launcherIntentRunsOnCreate() {
        AppActivity activity = Game.start();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(Game.log("Attribution").contains("start " + activity.getString(R.string.Adjust_appToken) + " production"));
        // The limit -1 keeps trailing empty fields, so four fields count even when the last ones
        // are empty.
        assertEquals(4, AppActivity.getNation().split(",", -1).length);
        assertEquals("cyyhfb.hgtdf.fetfs.fftgb", AppActivity.getClientPackageName());
        assertNotNull(AppActivity.getContext());
    }

    @Test
    public void referrerRecordedByTheStoreIsReadAtStart() {
        // Must run before Game.start(), because the referrer is read during start-up.
        storeRecords("utm_source=friend&utm_medium=link");
        Game.start();
        // Lets the bound service's answer be delivered before the referrer is read back.
        Game.idle();

        assertEquals("utm_source=friend&utm_medium=link", AppActivity.referrerUrl());
    }

    @Test
    public void storagePermissionAnswerReachesTheCallback() {
        AppActivity activity = Game.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // One denied permission out of two is enough to log a denial.
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, denied);
        assertEquals("storage permissions denied", last(Game.log("AppActivity")));

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A result with another request code is ignored, so the last message stays the denial.
        activity.onRequestPermissionsResult(request.requestCode + 1, STORAGE, granted);
        assertEquals("storage permissions denied", last(Game.log("AppActivity")));
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, granted);
        assertEquals("storage permissions granted", last(Game.log("AppActivity")));
    }

    @Test
    public void grantedStoragePermissionsPassWithoutAsking() {
        shadowOf(Game.app()).grantPermissions(STORAGE);
        AppActivity activity = Game.start();

        // With both permissions already granted, no request is made and the grant is logged
        // straight away.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertTrue(Game.log("AppActivity").contains("storage permissions granted"));
    }

    @Test
    public void nativesComeFromTheEngineLibrary() throws Exception {
        Game.start();
        // nativeIsDebug is private and static, so it is reached by reflection and invoked with a
        // null receiver. Both calls pass only if the engine library that Cocos2dxActivity loads in
        // onCreate provides them.
        Method isDebug = AppActivity.class.getDeclaredMethod("nativeIsDebug");
        isDebug.setAccessible(true);

        assertFalse((Boolean) isDebug.invoke(null));
        AppActivity.nativeLogData("engine log line");
    }

    /** The device's store, with the referrer service that answers what it recorded for this install. */
    private static void storeRecords(final String referrer) {
        // The referrer client binds to this package and class through the action added to the
        // filter below. Both must match for the bind to find the service.
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = service.getPackageName();
        store.versionCode = 80837300;
        ShadowPackageManager packages = shadowOf(Game.app().getPackageManager());
        // Registers the store package so that lookups of the service's package succeed.
        packages.installPackage(store);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to the component yields this Stub. Its c method answers a Bundle whose
        // install_referrer key holds the recorded text.
        shadowOf(Game.app()).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    private static String last(java.util.List<String> messages) {
        // Throws on an empty list, so each caller relies on at least one message having been
        // logged.
        return messages.get(messages.size() - 1);
    }
}
