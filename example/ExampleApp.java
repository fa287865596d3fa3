/*
 * Drives the location SDK end to end inside a Robolectric test. It starts a local location server,
 * puts an API key in the app's manifest metadata and fakes a Wi-Fi scan with two access points,
 * then asks a location client for a single network fix. That fix becomes the centre of a 200 m
 * round fence, which is added after a keyword fence search, and a receiver collects the intents
 * the fence manager broadcasts for ACTION. SDK callbacks are delivered through the main looper, so
 * each wait goes through runUntil. Teardown reverses setup: fences first, then the client, then
 * the server.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.stubs.LocationServerStub;
import com.welbelio.fence.GeoFenceHandler;
import com.welbelio.fence.GeoFenceManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's example: an app using the SDK, with Robolectric as its Android host and the
 * location server's stand-in from stubs/. Run it with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * One action string serves both the fence manager's pending intent and the receiver's filter,
     * so the two always match; if they differed, no broadcast would be collected.
     */
    private static final String ACTION = "com.example.app.GEOFENCE";

    @Test
    public void run() throws Exception {
        // Started before any SDK object is built, and stopped as the very last step.
        LocationServerStub server = new LocationServerStub().start();
        Application app = RuntimeEnvironment.getApplication();
        // The app's manifest: <meta-data android:name="com.obnofen.api.v2.apikey" android:value="example-key"/>
        Bundle metaData = new Bundle();
        metaData.putString("com.obnofen.api.v2.apikey", "example-key");
        // Robolectric's package info can be changed in place, so assigning metaData here is how
        // code that reads application metadata finds the key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // The device's Wi-Fi scan sees two access points.
        List<ScanResult> scan = new ArrayList<>();
        // Two entries share an SSID and a level of -55 dBm and differ only by BSSID.
        for (String bssid : new String[]{"02:00:00:00:00:01", "02:00:00:00:00:02"}) {
            ScanResult result = new ScanResult();
            result.SSID = "office";
            result.BSSID = bssid;
            result.level = -55;
            scan.add(result);
        }
        // The shadow WifiManager returns this list from getScanResults, so any SDK code that reads
        // scan results sees exactly these two entries.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);

        List<CmccLocation> fixes = new ArrayList<>();
        CmccLocationClient client = new CmccLocationClient(app);
        // OptionConverter sets isOnlyDevice only for Device_Sensors, so Battery_Saving maps to
        // false.
        client.setLocationOption(new CmccLocationClientOption()
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Battery_Saving).setOnceLocation(true));
        // The method reference appends every fix the listener receives, including ones that carry
        // an error code.
        client.setLocationListener(fixes::add);
        client.startLocation();
        // Blocks until the first callback arrives; runUntil throws if none comes within its
        // budget.
        runUntil(() -> !fixes.isEmpty());
        // Only the first fix is used, both for printing and as the round fence's centre.
        CmccLocation fix = fixes.get(0);
        System.out.println("network fix: lat " + fix.getLatitude() + ", lon " + fix.getLongitude()
                + ", type " + fix.getLocationType() + ", errorCode " + fix.getErrorCode());
        CmccLocation last = client.getLastKnownLocation();
        System.out.println("getLastKnownLocation: lat " + last.getLatitude() + ", lon " + last.getLongitude());

        List<Intent> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(ACTION));
        // The counter is a one-element array because a lambda can only capture effectively final
        // locals but may still change array contents.
        int[] callbacks = {0};
        GeoFenceManger fences = new GeoFenceManger(app);
        // Counts every create callback, so each value of the counter marks one finished add
        // request.
        fences.setGeoFenceListener((list, code, customId) -> {
            callbacks[0]++;
            StringBuilder ids = new StringBuilder();
            for (GeoFence fence : list) {
                ids.append(' ').append(fence.getFenceId()).append('/').append(fence.getCustomId());
            }
            System.out.println("onGeoFenceCreateFinished: code " + code + ", customId " + customId + ", fences:" + ids);
        });
        // Sets the broadcast action before any fence is added.
        fences.createPendingIntent(ACTION);
        // Keyword search with keywords, POI types, city, at most 5 results and the custom id
        // "bookshops".
        fences.addKeywordGeoFence("书", "购物服务", "北京", 5, "bookshops");
        // Waits for the first create callback before adding the second fence, so counter values 1
        // and 2 correspond to the two requests in order.
        runUntil(() -> callbacks[0] == 1);
        // Centres a 200 m circle on the fix itself, so the fix is at distance 0 from the centre
        // and falls inside the fence.
        fences.addRoundGeoFence(new DPoint(fix.getLatitude(), fix.getLongitude()), 200, "office");
        // The fix lies inside the round fence and inside a bookshop's fence: each sends its own broadcast.
        runUntil(() -> callbacks[0] == 2 && broadcasts.stream()
                .anyMatch(intent -> "office".equals(intent.getStringExtra(GeoFenceHandler.EXTRA_CUSTOM_ID))));
        // Prints every collected broadcast, including any from bookshop fences.
        for (Intent entered : broadcasts) {
            System.out.println("broadcast " + entered.getAction() + ": fence " + entered.getStringExtra(GeoFenceHandler.EXTRA_FENCE_ID)
                    + ", customId " + entered.getStringExtra(GeoFenceHandler.EXTRA_CUSTOM_ID)
                    + ", event " + entered.getIntExtra(GeoFenceHandler.EXTRA_EVENT, 0) + " (1 = in)");
        }

        // The no-argument overload removes every fence.
        fences.removeGeoFence();
        client.destory();
        server.stop();
    }

    /** Lets the app's main thread run (and its clock move) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop is capped at 500 rounds: 500 × 100 ms gives 50 s of looper time and 500 × 20 ms
        // gives about 10 s of real sleep. The condition is checked before each round, so a
        // condition that already holds costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idleFor runs due tasks and moves the looper clock forward, so postDelayed work such
            // as Locationtask's next cycle can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets work on other threads, such as the server's replies, make
            // progress between looper steps.
            Thread.sleep(20);
        }
        // Checked again after the loop, because the loop can also stop by reaching its round
        // limit.
        if (!condition.getAsBoolean()) {
            throw new IllegalStateException("the SDK did not answer");
        }
    }
}
