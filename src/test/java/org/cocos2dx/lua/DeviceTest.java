/*
 * Robolectric tests of AppActivity's device statics: the battery level from a broadcast, the
 * network address, the UUID, the documents folder and context, a status derived from the cellular
 * signal, and location answers sent to Lua. Each test starts the game through Game.start and runs
 * posted work with Game.idle before it checks a static getter or the bridge log.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void batteryBroadcastSetsTheLevel() {
        Game.start();
        Game.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37));
        Game.idle();

        assertEquals(37, AppActivity.getBatteryLevel());
    }

    @Test
    public void deviceInfo() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        wifi.setInetAddress(InetAddress.getByAddress(new byte[] {10, 1, 2, 3}));
        shadowOf((WifiManager) Game.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        AppActivity activity = Game.start();
        assertEquals(activity.getHostIpAddress(), AppActivity.getLocalIpAddress());
        // Game.start made the network mobile; switching it to Wi-Fi makes getHostAdress use the
        // Wi-Fi address set above, 10.1.2.3.
        Game.network(ConnectivityManager.TYPE_WIFI, "WIFI");

        String uuid = AppActivity.getUUID();
        // Parsing and printing the value again gives back the same text only for a well-formed
        // UUID.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, AppActivity.getUUID());
        assertEquals("10.1.2.3", AppActivity.getHostAdress());
        assertTrue(new File(AppActivity.getSDCardDocPath()).isDirectory());
        assertEquals(Game.app(), AppActivity.getContext());
    }

    @Test
    public void cellularSignalThresholds() {
        Game.start();
        TelephonyManager tm = (TelephonyManager) Game.app().getSystemService(Context.TELEPHONY_SERVICE);
        // The GSM signal value is (rssi + 113) / 2; the values 30, 20 and 3 keep the previous status.
        int[][] signalAndStatus = {{-51, 3}, {-53, 3}, {-63, 2}, {-111, 1}, {-73, 1}, {-93, 2}, {-113, 1}, {-107, 1}};
        // Traced: -51 gives 31 and status 3; -53 gives 30 and keeps 3; -63 gives 25 and 2; -111
        // gives 1 and 1; -73 gives 20 and keeps 1; -93 gives 10 and 2; -113 gives 0 and 1; -107
        // gives 3 and keeps 1.
        for (int[] pair : signalAndStatus) {
            CellSignalStrength gsm = CellSignalStrengthGsmBuilder.newBuilder().setRssi(pair[0]).build();
            shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                    .setCellSignalStrengths(Collections.singletonList(gsm)).build());
            Game.idle();
            assertEquals("rssi " + pair[0], pair[1], AppActivity.getWIFIStatus());
        }
    }

    @Test
    public void locationAnswersTheLastKnownPlace() throws Exception {
        Game.start();
        // No provider is enabled yet, so id 4 is answered with an empty string.
        AppActivity.requestLocation(4);
        Game.idle();
        assertEquals(Game.answer(4, ""), Game.lua().get(0));

        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(48.5);
        place.setLongitude(2.25);
        LocationManager lm = (LocationManager) Game.app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled and a last-known place set, id 5 gets that place's coordinates as JSON.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, place);
        AppActivity.requestLocation(5);
        Game.idle();
        assertEquals(Game.answer(5, "{\"latitude\":48.5,\"longitude\":2.25}"), Game.lua().get(2));
    }
}
