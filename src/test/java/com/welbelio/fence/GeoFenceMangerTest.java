/*
 * Robolectric tests for GeoFenceManger against a LocationServerStub. The create-finished listener
 * records each result in finished, and fence events arrive as broadcasts for ACTION caught by the
 * receiver registered in setUp. manager() wires the listener and pending intent, then has
 * SdkTestSupport create the service the client started, so location runs. moveTo feeds GPS
 * positions through SdkTestSupport.gpsFix. Fence points come from gcj, which applies
 * PositionUtil.gps84_To_Gcj02, while moveTo passes the plain LAT and LON.
 */
package com.welbelio.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obnofen.api.SdkTestSupport;
import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.stubs.LocationServerStub;
import com.obnofen.stubs.TargetSdk28LocationManagerShadow;
import com.welbelio.utils.PositionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TargetSdk28LocationManagerShadow.class)
public class GeoFenceMangerTest {
    private static final String ACTION = "com.example.app.FENCE";
    private static final double LAT = 39.9087, LON = 116.3975;

    private LocationServerStub server;
    private Application app;
    private final List<Intent> broadcasts = new ArrayList<>();
    /** Each create-finished callback: its code, custom id and a copy of the fences. */
    private final List<Object[]> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocationServerStub().start();
        app = SdkTestSupport.locatingApp();
        SdkTestSupport.scan(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(ACTION));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A manager whose client runs, with the host's part: the GPS service that client started. */
    private GeoFenceManger manager() {
        GeoFenceManger manager = new GeoFenceManger(app);
        // The fences are copied so a recorded result does not change if the manager later alters
        // the list it passed.
        manager.setGeoFenceListener((fences, code, customId) -> finished.add(new Object[]{code, customId, new ArrayList<>(fences)}));
        manager.createPendingIntent(ACTION);
        // This comes after createPendingIntent, which makes the client. Robolectric records
        // started services without creating them, so this step creates the service.
        SdkTestSupport.createStartedService(app);
        return manager;
    }

    private static DPoint gcj(double lat, double lon) {
        CmccLocation location = new CmccLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        PositionUtil.gps84_To_Gcj02(location);
        return new DPoint(location.getLatitude(), location.getLongitude());
    }

    /** The device is at (lat, lon) by GPS, for a few of the client's ticks. */
    private void moveTo(double lat, double lon) throws Exception {
        SdkTestSupport.gpsFix(app, lat, lon);
        for (int tick = 0; tick < 3; tick++) {
            SdkTestSupport.await(() -> true, 2000);
        }
    }

    /**
     * This returns the count-th callback, counting from 1, so awaitFinished(2) gives
     * finished.get(1). If fewer have arrived when get runs, it throws IndexOutOfBoundsException.
     */
    private Object[] awaitFinished(int count) throws Exception {
        SdkTestSupport.await(() -> finished.size() >= count, 10);
        return finished.get(count - 1);
    }

    @SuppressWarnings("unchecked")
    private static List<GeoFence> fences(Object[] result) {
        return (List<GeoFence>) result[2];
    }

    @Test
    public void enteringARoundFenceSendsOneBroadcast() throws Exception {
        GeoFenceManger manager = manager();
        manager.addRoundGeoFence(gcj(LAT, LON), 200, "home");
        Object[] result = awaitFinished(1);
        assertEquals(0, result[0]);
        GeoFence fence = fences(result).get(0);
        assertEquals("home", fence.getCustomId());
        // The second fence lies far from LAT, LON and must send nothing when the device moves
        // there.
        manager.addRoundGeoFence(gcj(31.2397, 121.4998), 200, "away");
        assertEquals(0, awaitFinished(2)[0]);

        moveTo(LAT, LON);
        // Only home sends, giving one STATUS_IN broadcast that carries home's fence id and custom
        // id.
        assertEquals(1, broadcasts.size());
        assertEquals(fence.getFenceId(), broadcasts.get(0).getStringExtra(GeoFenceHandler.EXTRA_FENCE_ID));
        assertEquals("home", broadcasts.get(0).getStringExtra(GeoFenceHandler.EXTRA_CUSTOM_ID));
        assertEquals(GeoFence.STATUS_IN, broadcasts.get(0).getIntExtra(GeoFenceHandler.EXTRA_EVENT, 0));
    }

    @Test
    public void createFinishedCodes() throws Exception {
        GeoFenceManger manager = manager();
        // A radius of 0 finishes with code 5 and stores no fence.
        manager.addRoundGeoFence(gcj(LAT, LON), 0, "zero");
        assertEquals(5, awaitFinished(1)[0]);
        assertTrue(manager.getAllGeoFence().isEmpty());

        manager.addPolygonGeoFence(new ArrayList<>(), "empty");
        assertEquals(16, awaitFinished(2)[0]);
        manager.addPolygonGeoFence(Arrays.asList(new DPoint(39.90, 116.39), new DPoint(39.90, 116.40), new DPoint(39.91, 116.40)), "poly");
        assertEquals(0, awaitFinished(3)[0]);
        assertEquals(1, fences(finished.get(2)).get(0).getType());
        // A bad radius beside an existing fence is reported once, as 5.
        manager.addRoundGeoFence(gcj(LAT, LON), 0, "zero again");
        assertEquals(5, awaitFinished(4)[0]);

        // Each search adds its fences to those already there.
        manager.addKeywordGeoFence("书", "购物服务", "北京", 5, "books");
        // Before this call only the polygon exists. The 3 fences are therefore the polygon at
        // index 0 and the two search results that subList(1, 3) picks.
        Object[] keyword = awaitFinished(5);
        assertEquals(0, keyword[0]);
        assertEquals(3, fences(keyword).size());
        for (GeoFence fence : fences(keyword).subList(1, 3)) {
            assertEquals("北京", fence.getPoiItem().getCity());
            assertEquals("books", fence.getCustomId());
        }
        manager.addKeywordGeoFence("机场", "交通设施", "北京", 5, "none");
        assertEquals(1, awaitFinished(6)[0]);

        manager.addNearbyGeoFence("书", "风景名胜", new DPoint(LAT, LON), 500, 10, "near");
        // Five fences after the three existing ones means 2 were found. The last takes the 500
        // argument as its radius and the given type.
        Object[] nearby = awaitFinished(7);
        assertEquals("near", nearby[1]);
        assertEquals(5, fences(nearby).size());
        GeoFence near = fences(nearby).get(4);
        assertEquals(500, near.getRadius(), 0);
        assertEquals("near", near.getCustomId());
        assertEquals("风景名胜", near.getPoiItem().getPoiType());

        manager.addDistrictGeoFence("东城区", "district");
        Object[] district = awaitFinished(8);
        assertEquals(0, district[0]);
        assertEquals("district", district[1]);
        // Index 5 is the first fence after the earlier five: a type 1 polygon whose first point
        // list has 4 points.
        GeoFence boundary = fences(district).get(5);
        assertEquals(1, boundary.getType());
        assertEquals(4, boundary.getPoints().get(0).size());
        assertEquals("district", boundary.getCustomId());
        // Eight add calls produce eight callbacks, so each call reports once, whether it fails or
        // not.
        assertEquals(8, finished.size());
    }

    @Test
    public void leavingPolygonsDisabledFencesPauseAndRemove() throws Exception {
        GeoFenceManger manager = manager();
        manager.createPendingIntent(ACTION); // replaces the first client, which pause must not leave running
        // With action 2, entering sends nothing and leaving sends one STATUS_OUT broadcast.
        manager.setActivateAction(2);
        manager.addRoundGeoFence(gcj(LAT, LON), 200, "leave");
        awaitFinished(1);
        moveTo(LAT, LON);
        assertTrue(broadcasts.isEmpty());
        // 0.02 degrees of latitude is about 2.2 km, well outside the 200 radius.
        moveTo(LAT + 0.02, LON);
        assertEquals(1, broadcasts.size());
        assertEquals(GeoFence.STATUS_OUT, broadcasts.get(0).getIntExtra(GeoFenceHandler.EXTRA_EVENT, 0));
        assertEquals("leave", broadcasts.get(0).getStringExtra(GeoFenceHandler.EXTRA_CUSTOM_ID));

        manager.removeGeoFence();
        assertTrue(manager.getAllGeoFence().isEmpty());
        manager.resumeGeoFence();
        manager.setActivateAction(1);
        DPoint centre = gcj(LAT, LON);
        manager.addPolygonGeoFence(Arrays.asList(new DPoint(centre.getLatitude() - 0.005, centre.getLongitude() - 0.005),
                new DPoint(centre.getLatitude() - 0.005, centre.getLongitude() + 0.005),
                new DPoint(centre.getLatitude() + 0.005, centre.getLongitude()))
                , "triangle");
        GeoFence triangle = fences(awaitFinished(2)).get(0);
        // While disabled, the triangle sends nothing on entry, so the count stays at 1.
        manager.setGeoFenceAble(triangle.getFenceId(), false);
        moveTo(LAT, LON);
        assertEquals(1, broadcasts.size());

        // The triangle is re-enabled and the device moves out, so the next arrival at LAT, LON is
        // a new entry.
        manager.setGeoFenceAble(triangle.getFenceId(), true);
        moveTo(LAT + 0.02, LON);
        manager.pauseGeoFence();
        assertTrue(manager.isPause());
        moveTo(LAT, LON);
        assertEquals(1, broadcasts.size());
        manager.resumeGeoFence();
        assertFalse(manager.isPause());
        // After resume the same position gives the second broadcast, so the entry made while
        // paused was not treated as already reported.
        moveTo(LAT, LON);
        assertEquals(2, broadcasts.size());
        assertEquals("triangle", broadcasts.get(1).getStringExtra(GeoFenceHandler.EXTRA_CUSTOM_ID));
    }
}
