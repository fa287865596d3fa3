package com.obnofen.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.logupload.SelfLogDataManager;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.util.DataConverter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's part in tests: its manifest key, and a fresh SDK for each test (the SDK keeps its
 * registry, listeners and databases in statics, which Robolectric keeps from test to test).
 */
public final class SdkTestSupport {

    public static Application appWithKey(String key) throws Exception {
        resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString(SDKConstant.TAG_API_KEY, key);
        info.applicationInfo.metaData = metaData;
        return app;
    }

    /** The app with its key, the location permissions granted and no cell in range. */
    public static Application locatingApp() throws Exception {
        Application app = appWithKey("app-key");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        cell(app);
        return app;
    }

    /** The host's part: Android creates the CmccService that the SDK started last and hands it the start intent. */
    public static ServiceController<CmccService> createStartedService(Application app) {
        return Robolectric.buildService(CmccService.class, lastStartedService(app)).create().startCommand(0, 1);
    }

    public static Intent lastStartedService(Application app) {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The GPS receiver reports (lat, lon) now. */
    public static void gpsFix(Application app, double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The device's Wi-Fi scan, as the host would report it: BSSIDs with their signal in dBm. */
    public static void scan(Application app, Object... bssidAndLevel) {
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < bssidAndLevel.length; i += 2) {
            ScanResult result = new ScanResult();
            result.SSID = "ap" + i;
            result.BSSID = (String) bssidAndLevel[i];
            result.level = (Integer) bssidAndLevel[i + 1];
            results.add(result);
        }
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(results);
    }

    /** The device's serving LTE cell (mcc, mnc, tac, ci), or none when cell is empty. */
    public static void cell(Application app, int... cell) {
        List<CellInfo> cells = new ArrayList<>();
        if (cell.length == 4) {
            cells.add(CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder()
                    .setMcc(String.valueOf(cell[0])).setMnc(String.format("%02d", cell[1]))
                    .setTac(cell[2]).setCi(cell[3]).build()).build());
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(cells);
    }

    public static void resetSdk() throws Exception {
        setStatic(LocationSDK.class, "INITED", false);
        setStatic(LocationSDK.class, "mContext", null);
        ((Collection<?>) getStatic(LocationSDK.class, "mClientStack")).clear();
        ((Collection<?>) getStatic(BaseContextProvider.class, "mListeners")).clear();
        // The GPS status listener of an earlier test belongs to that test's LocationManager.
        setStatic(DataConverter.class, "statusListener", null);
        setStatic(DataConverter.class, "statusLocationManager", null);
        setStatic(PositionDBManger.class, "_INSTANCE", null);
        setStatic(GPSDataManager.class, "_INSTANCE", null);
        setStatic(DataUploadDBManger.class, "instance", null);
        setStatic(SelfLogDataManager.class, "_INSTANCE", null);
        SDKConstant.GPS_LIST.clear();
    }

    /** Runs the main looper (and the clock, by step ms) at least once and until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition, long stepMillis) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            if (System.nanoTime() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            Thread.sleep(10);
        } while (!condition.getAsBoolean());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
