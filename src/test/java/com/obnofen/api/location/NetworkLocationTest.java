/*
 * Robolectric tests that run the SDK's network location path against a local LocationServerStub.
 * Each test fakes a Wi-Fi scan or a cell through SdkTestSupport, then starts a CmccLocationClient
 * or LocationManager. It waits with SdkTestSupport.await until the shared listener has added
 * results to fixes. Every client made here reuses the one listener, so all results land in the
 * same list, and locateOnce clears that list before each one-shot request. The assertions cover
 * result types, error codes passed on from the server, the last known location kept across
 * clients, continuous updates, stopping and destroying, and re-requests after motion events.
 */
package com.obnofen.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obnofen.api.SdkTestSupport;
import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.location.CmccLocationClientOption.CmccLocationMode;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.location.provider.GPSProvider;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.NetInfoUtil;
import com.obnofen.stubs.LocationServerStub;
import com.welbelio.utils.PositionUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {
    private LocationServerStub server;
    private Application app;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and holds the results in the order they were delivered.
     */
    private final List<CmccLocation> fixes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a new LocationServerStub, so learned access points and the recorded last
        // request never carry over. tearDown must stop it, because the next test binds the same
        // ports, 9876 and 9878.
        server = new LocationServerStub().start();
        app = SdkTestSupport.locatingApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This is kept as one object because identity matters. client() unregisters this instance, and
     * aDestroyedManagerReleasesItsListeners compares BaseContextProvider.mListeners with a list
     * holding it. Writing fixes::add at each use could give different objects.
     */
    private final CmccLocationListener listener = fixes::add;

    /** A new client (so a new network provider, with no earlier fix to reuse) with the one listener. */
    private CmccLocationClient client(boolean once) {
        CmccLocationClient client = new CmccLocationClient(app);
        client.setLocationOption(new CmccLocationClientOption()
                .setLocationMode(CmccLocationMode.Battery_Saving).setOnceLocation(once).setInterval(1000)
                .setNeedAddress(true));
        client.unRegisterLocationListener(listener);
        client.setLocationListener(listener);
        return client;
    }

    private CmccLocation locateOnce() throws Exception {
        // The list is cleared first so results from an earlier call in the same test don't count.
        fixes.clear();
        client(true).startLocation();
        SdkTestSupport.await(() -> !fixes.isEmpty(), 10);
        // A one-shot client must deliver exactly one result. This check only sees a second one if
        // it arrived before await returned.
        assertEquals(1, fixes.size());
        return fixes.get(0);
    }

    @Test
    public void twoKnownAccessPointsGiveAWifiFixThatBecomesTheLastKnown() throws Exception {
        // If both ids are listed in places.json, LocationServerStub.locate weights each by
        // 10^(-50/20) ≈ 0.00316. The equal weights make the answer the plain mean of the two
        // positions, with accuracy 30 because more than one access point matched.
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        CmccLocation fix = locateOnce();
        assertEquals(0, fix.getErrorCode());
        assertEquals(4, fix.getLocationType());
        assertEquals("北京市东城区东长安街", fix.getAddress());
        // The expected point goes through the same gps84_To_Gcj02 step and must lie within 5 of
        // the result by GPSProvider.getDistance, which takes longitude before latitude.
        CmccLocation expected = new CmccLocation();
        expected.setLatitude(39.9085);
        expected.setLongitude(116.3975);
        PositionUtil.gps84_To_Gcj02(expected);
        assertTrue(GPSProvider.getDistance(expected.getLongitude(), expected.getLatitude(), fix.getLongitude(), fix.getLatitude()) < 5);

        // A new client that has never located still reads this result and its city code.
        CmccLocation last = new CmccLocationClient(app).getLastKnownLocation();
        assertEquals(fix.getLatitude(), last.getLatitude(), 1e-9);
        assertEquals(fix.getLongitude(), last.getLongitude(), 1e-9);
        assertEquals("010", last.getCityCode());
    }

    @Test
    public void cellsAloneGiveACellFix() throws Exception {
        // With a scan that lists no access points, locate averages the known cells alone and
        // answers accuracy 500.
        SdkTestSupport.scan(app);
        SdkTestSupport.cell(app, 460, 0, 4301, 20561);
        CmccLocation fix = locateOnce();
        assertEquals(0, fix.getErrorCode());
        assertEquals(1, fix.getLocationType());
    }

    @Test
    public void serverErrorsReachTheListenerAndKeepTheLastKnownFix() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        CmccLocation good = locateOnce();

        // A single id that neither places.json nor any upload knows gives no access point; with no
        // known cell, locate answers code 13. The listener still receives a result carrying that
        // code and its ErrorInfoUtil text.
        SdkTestSupport.scan(app, "02:00:00:00:00:99", -50);
        CmccLocation unknown = locateOnce();
        assertEquals(13, unknown.getErrorCode());
        assertEquals(ErrorInfoUtil.codeToInfo(13), unknown.getErrorInfo());
        // The last known location still equals the earlier good result, so an error does not
        // replace it.
        assertEquals(good.getLatitude(), new CmccLocationClient(app).getLastKnownLocation().getLatitude(), 1e-9);

        // One known access point and no cell reach the aps == 1 && cells == 0 branch of locate,
        // which answers code 2 without a position.
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50);
        assertEquals(2, locateOnce().getErrorCode());

        // Under another key the body can't be decrypted with LocationServerStub.SECRET_KEY, so
        // answer() replies 400 and the listener gets error code 6.
        LocationSDK.setSecretKey("another key");
        assertEquals(6, locateOnce().getErrorCode());
        // The server's own status and error body come back, not a failed read.
        HttpResponse rejected = LocationServcie.netLocation(NetInfoUtil.getNormalInfo(app, true),
                DeviceInfoUtil.getDeviceInfo(app), new NetOption(), NetInfoUtil.getLocalMacAddressFromIp()).request();
        // Status and body match the catch branch of answer(), which sends 400 and the plain text
        // bad request.
        assertEquals(400, rejected.getRespCode());
        assertEquals("bad request", new String(rejected.result, StandardCharsets.UTF_8));
    }

    @Test
    public void aDeviceAtRestAsksAgainAfterAFailedRequest() throws Exception {
        // The first request fails with 13 and no sensor event is sent. Once the scan lists two
        // known access points, a later result must still arrive with code 0.
        SdkTestSupport.scan(app, "02:00:00:00:00:99", -50);
        client(false).startLocation();
        SdkTestSupport.await(() -> !fixes.isEmpty(), 10);
        assertEquals(13, fixes.get(0).getErrorCode());
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        // This reads the newest entry each time, because the list keeps growing while the client
        // runs.
        SdkTestSupport.await(() -> fixes.get(fixes.size() - 1).getErrorCode() == 0, 200);
    }

    @Test
    public void aDestroyedManagerReleasesItsListeners() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        LocationManager manager = new LocationManager(app);
        manager.setOption(new CmccLocationClientOption().setLocationMode(CmccLocationMode.Battery_Saving).setInterval(1000));
        manager.setLocationListener(listener);
        manager.startLocation();
        SdkTestSupport.await(() -> !fixes.isEmpty(), 200);
        manager.destory();
        // After destory, the static mListeners must hold exactly this test's listener and nothing
        // else.
        assertEquals(Arrays.asList(listener), BaseContextProvider.mListeners);
    }

    @Test
    public void continuousFixesStopWithStopLocationAndDestroyStopsTheService() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        CmccLocationClient client = client(false);
        client.getLocationOption().setKillProcess(true);
        client.startLocation();
        // With no sensor events sent, the newest of at least three results must be of type 2, not
        // the type 4 of a new request.
        SdkTestSupport.await(() -> fixes.size() >= 3, 200);
        // A device at rest gets its last fix again, without a new request.
        assertEquals(2, fixes.get(fixes.size() - 1).getLocationType());
        client.stopLocation();
        // The count taken right after stopLocation must still hold once the always-true await
        // returns, so no result may arrive after the stop.
        int count = fixes.size();
        SdkTestSupport.await(() -> true, 5000);
        assertEquals(count, fixes.size());

        client.destory();
        // Because setKillProcess(true) was set, destory is expected to stop CmccService, read from
        // Robolectric's record of stopped services.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CmccService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void aMovingDeviceAsksTheServerAgain() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before startLocation. sendSensorEventToListeners reaches only
        // listeners registered with this SensorManager.
        Sensor acceleration = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(acceleration);
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        client(false).startLocation();
        SdkTestSupport.await(() -> !fixes.isEmpty(), 10);
        // answer() parses each request into a new JSONObject, so a reference different from first
        // means a new request reached the server.
        JSONObject first = server.lastLocationRequest();

        // Two events carry timestamps of 1 s and 2 s in nanoseconds, each with acceleration 1 on
        // the x axis.
        for (long second = 1; second <= 2; second++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acceleration, new float[]{1f, 0f, 0f})
                    .setTimestamp(second * 1_000_000_000L).build());
        }
        SdkTestSupport.await(() -> server.lastLocationRequest() != first, 200);
        assertEquals(4, fixes.get(fixes.size() - 1).getLocationType());
    }

    @Test
    public void onceLocationLatestLocatesWithTheFreshScanWhenItArrives() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:99", -50);
        CmccLocationClient client = client(true);
        client.getLocationOption().setOnceLocationLatest(true);
        client.setLocationOption(client.getLocationOption());
        client.startLocation();
        // No result has been delivered by the time startLocation returns, although the scan
        // already holds one id.
        assertTrue(fixes.isEmpty());
        // The device's scan finishes with other access points; its broadcast is still pending.
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        // The first result uses the later scan and gives code 0 and type 4, where the single
        // unknown id would have given 13.
        SdkTestSupport.await(() -> !fixes.isEmpty(), 10);
        assertEquals(0, fixes.get(0).getErrorCode());
        assertEquals(4, fixes.get(0).getLocationType());
    }
}
