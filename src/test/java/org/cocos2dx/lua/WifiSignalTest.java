package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The game's Wi-Fi timer stops only when its activity is destroyed, which the tests don't do, so
 * a timer left by an earlier test in the same JVM would read its own Wi-Fi state: surefire gives
 * each test class a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSignalTest {
    @Test
    public void wifiSignalThresholds() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) Game.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Each pair is an RSSI in dBm and the status expected for it: -40 gives 3, -65 gives 2 and
        // -90 gives 1.
        int[][] rssiAndStatus = {{-65, 2}, {-40, 3}, {-90, 1}};
        for (int[] pair : rssiAndStatus) {
            shadowOf(wifi).setRssi(pair[0]);
            // Each RSSI gets a fresh start and its own wait.
            Game.start();
            Game.network(ConnectivityManager.TYPE_WIFI, "WIFI");
            // The timer's first run is 1 s after the start; a slow machine may take longer.
            long deadline = System.currentTimeMillis() + 15000;
            do {
                Thread.sleep(100);
                Game.idle();
            } while (AppActivity.getWIFIStatus() != pair[1] && System.currentTimeMillis() < deadline);
            assertEquals("rssi " + pair[0], pair[1], AppActivity.getWIFIStatus());
        }
        // The network type is 1 for Wi-Fi and 2 for mobile.
        assertEquals(1, AppActivity.getNetWorkType(Game.app()));
        assertTrue(AppActivity.isNetworkAvailable());
        Game.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertEquals(2, AppActivity.getNetWorkType(Game.app()));
    }
}
