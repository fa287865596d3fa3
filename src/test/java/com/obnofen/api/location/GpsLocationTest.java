/*
 * Drives the SDK end to end under Robolectric, against a local stub location server. Each test
 * configures and starts a client, then creates CmccService from its start intent by hand, as the
 * host would. GPS fixes and Wi-Fi scans are injected through shadows. await then advances the main
 * looper until the listener or the server shows the expected result. locatingApp gives each test
 * fresh SDK statics, and the stub server is stopped after each test.
 */
package com.obnofen.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.LocationManager;

import com.obnofen.api.SdkTestSupport;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.location.CmccLocationClientOption.CmccLocationMode;
import com.obnofen.api.service.CmccService;
import com.obnofen.stubs.LocationServerStub;
import com.obnofen.stubs.TargetSdk28LocationManagerShadow;
import com.welbelio.utils.PositionUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs with a custom LocationManager shadow in place of Robolectric's default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TargetSdk28LocationManagerShadow.class)
public class GpsLocationTest {
    private LocationServerStub server;
    private Application app;
    private LocationManager locationManager;
    /**
     * Every result the listener receives, in order of arrival; tests read the last entry as the
     * newest fix.
     */
    private final List<CmccLocation> fixes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocationServerStub().start();
        app = SdkTestSupport.locatingApp();
        // Wi-Fi is enabled with no access points, unless a test scans again.
        SdkTestSupport.scan(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The option is set before the listener and the start, so startLocation already uses it.
     */
    private CmccLocationClient start(CmccLocationClientOption option) {
        CmccLocationClient client = new CmccLocationClient(app);
        client.setLocationOption(option);
        client.setLocationListener(fixes::add);
        client.startLocation();
        return client;
    }

    private ServiceController<CmccService> createService() {
        return SdkTestSupport.createStartedService(app);
    }

    private void gpsFix(double lat, double lon) {
        SdkTestSupport.gpsFix(app, lat, lon);
    }

    /**
     * Expected coordinates, computed with the same conversion the SDK's output must match.
     */
    private static CmccLocation gcj(double lat, double lon) {
        CmccLocation location = new CmccLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        return PositionUtil.gps84_To_Gcj02(location);
    }

    @Test
    public void gpsFixesReachTheListenerAsType5ConvertedInsideChinaOnly() throws Exception {
        start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors).setInterval(1000));
        // Created after start, because createStartedService builds the service from the last start
        // intent.
        createService();
        gpsFix(39.9087, 116.3975);
        // Idles the main looper 100 ms at a time until a first fix arrives.
        SdkTestSupport.await(() -> !fixes.isEmpty(), 100);
        CmccLocation fix = fixes.get(fixes.size() - 1);
        assertEquals(5, fix.getLocationType());
        assertEquals(LocationManager.GPS_PROVIDER, fix.getProvider());
        // Matching the converted latitude to 1e-9, and differing from the raw one by more than
        // 1e-4, shows the conversion was applied.
        assertEquals(gcj(39.9087, 116.3975).getLatitude(), fix.getLatitude(), 1e-9);
        assertNotEquals(39.9087, fix.getLatitude(), 1e-4);

        // Paris lies outside the conversion box, so the raw values arrive unchanged and the exact
        // == comparison can hold.
        gpsFix(48.8584, 2.2945);
        SdkTestSupport.await(() -> fixes.get(fixes.size() - 1).getLatitude() == 48.8584, 100);
        assertEquals(2.2945, fixes.get(fixes.size() - 1).getLongitude(), 0);
    }

    @Test
    public void stoppingReleasesTheGpsStatusListenerAndTheStoppedServiceItsUpdates() throws Exception {
        CmccLocationClient client = start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors));
        ServiceController<CmccService> service = createService();
        client.stopLocation();
        // A restart after a stop must leave exactly one GPS status listener registered, not two.
        client.startLocation();
        assertEquals(1, shadowOf(locationManager).getGpsStatusListeners().size());
        client.stopLocation();
        // Stopping removes the status listener, but location updates are released only when the
        // service is destroyed.
        assertTrue(shadowOf(locationManager).getGpsStatusListeners().isEmpty());
        service.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aStoredGpsFixKeepsItsAddressCodesAsText() {
        // The leading zeros matter here: read back as numbers, these codes would become 10 and 8.
        CmccLocation fix = gcj(39.9087, 116.3975);
        fix.setCityCode("010");
        fix.setStreetNum("08");
        GPSDataManager.getInstance(app).addGpsData(fix);
        assertEquals("010", GPSDataManager.getInstance(app).getLocation().getCityCode());
        assertEquals("08", GPSDataManager.getInstance(app).getLocation().getStreetNum());
    }

    @Test
    public void deviceSensorsWithGpsOffReportsError14() throws Exception {
        // GPS is disabled before the start; with once-location, a single error result is expected.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors).setOnceLocation(true));
        SdkTestSupport.await(() -> !fixes.isEmpty(), 100);
        // The error is 14 and carries the gps provider name.
        assertEquals(14, fixes.get(0).getErrorCode());
        assertEquals(LocationManager.GPS_PROVIDER, fixes.get(0).getProvider());
    }

    @Test
    public void gpsFixesGetTheServersAddressAndANearbyFixKeepsIt() throws Exception {
        start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors)
                .setInterval(1000).setNeedAddress(true));
        createService();
        gpsFix(39.9087, 116.3975);
        SdkTestSupport.await(() -> !fixes.isEmpty(), 100);
        // The address comes from the stub server's reverse-geocoding answer.
        assertEquals("北京市东城区东长安街", fixes.get(0).getAddress());
        // Lets the reverse-geocoding requests already sent (one per tick before the first answer) come back.
        for (int i = 0; i < 5; i++) {
            SdkTestSupport.await(() -> true, 10);
            Thread.sleep(100);
        }
        // The request count is taken only after the requests in flight have returned, so any later
        // request would show up.
        int requests = server.regeoRequests();

        // Moves north by 0.0001° of latitude, about 11 m; the new fix must keep the old address
        // without a new reverse-geocoding request.
        gpsFix(39.9088, 116.3975);
        double moved = gcj(39.9088, 116.3975).getLatitude();
        SdkTestSupport.await(() -> fixes.get(fixes.size() - 1).getLatitude() == moved, 100);
        assertEquals("北京市东城区东长安街", fixes.get(fixes.size() - 1).getAddress());
        assertEquals(requests, server.regeoRequests());
    }

    @Test
    public void highAccuracySeedsTheNetworkRequestWithAFreshGpsFix() throws Exception {
        // Two access points at -50 dBm, so the network request has a scan to send.
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        CmccLocationClient client = start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors));
        createService();
        client.stopLocation();
        // Replaces the GPS run with a once-only request that uses the default mode.
        client.setLocationOption(new CmccLocationClientOption().setOnceLocation(true));
        // The fix is injected before the network start; its converted latitude must appear in the
        // request's locationInfo.
        gpsFix(39.9087, 116.3975);
        SdkTestSupport.await(() -> true, 10);
        client.startLocation();
        SdkTestSupport.await(() -> server.lastLocationRequest() != null, 10);
        JSONObject seed = server.lastLocationRequest().getJSONObject("locationInfo");
        assertEquals(gcj(39.9087, 116.3975).getLatitude(), seed.getDouble("latitude"), 1e-9);
    }

    @Test
    public void gpsFirstWaitsForGpsBeforeTheNetworkRequest() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        // Real-time start of the 28 s wait below.
        long start = System.currentTimeMillis();
        start(new CmccLocationClientOption().setGpsFirst(true).setOnceLocation(true));
        while (System.currentTimeMillis() - start < 28000) {
            // Each round idles the looper for 1 s of clock time and then sleeps 500 ms; with no
            // GPS fix, no network request may go out during the 28 s.
            SdkTestSupport.await(() -> true, 1000);
            Thread.sleep(500);
        }
        assertNull(server.lastLocationRequest());
        SdkTestSupport.await(() -> !fixes.isEmpty(), 1000);
        // When the request does go out, it carries no GPS seed, and the answer is type 4 rather
        // than the GPS type 5.
        assertFalse(server.lastLocationRequest().has("locationInfo"));
        assertEquals(4, fixes.get(0).getLocationType());
    }

    @Test
    public void backgroundLocationPutsTheServiceInTheForegroundAndTakesItOut() throws Exception {
        CmccLocationClient client = start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors));
        ServiceController<CmccService> service = createService();
        Notification notification = new Notification.Builder(app, "location").setContentTitle("locating").build();
        // Enabling background location starts the service again; the test hands that intent to the
        // existing service with startId 2.
        client.enableBackgroundLocation(7, notification);
        service.withIntent(SdkTestSupport.lastStartedService(app)).startCommand(0, 2);
        // assertSame requires the very notification object that was passed in.
        assertSame(notification, shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(7, shadowOf(service.get()).getLastForegroundNotificationId());

        // Passing true asks for the notification to be removed as well; that start is delivered
        // with startId 3.
        client.disableBackgroundLocation(true);
        service.withIntent(SdkTestSupport.lastStartedService(app)).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
    }

    @Test
    public void tenGpsFixesAreUploadedAndTeachTheServerTheirAccessPoints() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:a1", -40, "02:00:00:00:00:a2", -60);
        start(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Device_Sensors).setInterval(1000));
        createService();
        for (int i = 0; i < 10; i++) {
            // Ten fixes, each 0.0001° further north, with one second of looper time between them.
            gpsFix(39.9200 + i * 0.0001, 116.4100);
            SdkTestSupport.await(() -> true, 1000);
        }
        // The server must receive all ten records, and the local upload table must then be empty.
        SdkTestSupport.await(() -> server.uploadedRecords() == 10, 10);
        SdkTestSupport.await(() -> DataUploadDBManger.getInstance(app).getItemCount() == 0, 10);

        // Network fixes are held back while the last GPS fix is younger than the interval.
        Thread.sleep(2100);
        // Drops the GPS run's results so that only the network client's results are searched.
        fixes.clear();
        CmccLocationClient network = new CmccLocationClient(app);
        network.setLocationOption(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Battery_Saving).setOnceLocation(true));
        network.startLocation();
        // Waits for the first type-4 result and ignores any other types that arrive.
        SdkTestSupport.await(() -> fixes.stream().anyMatch(f -> f.getLocationType() == 4), 10);
        CmccLocation fix = fixes.stream().filter(f -> f.getLocationType() == 4).findFirst().get();
        assertEquals(0, fix.getErrorCode());
        // 39.92045 is the mean of the ten uploaded latitudes, 39.9200 to 39.9209, converted in the
        // same way as the fixes.
        assertEquals(gcj(39.92045, 116.4100).getLatitude(), fix.getLatitude(), 1e-6);
    }
}
