/*
 * Robolectric tests for the JavaScript bridge that CmccLocationClient.startAssistantLocation
 * installs on a WebView, run against a LocationServerStub started in setUp. pageAsks plays the
 * page: it fetches the registered AsstitantLoctionJs object, calls watchPosition with a function
 * name, and parses the JSON argument of the script the bridge evaluates. The tests check three
 * things: a good result matches the last known location, an error reaches the page without
 * coordinates, and stopAssistantLocation removes both the interface and its listener.
 */
package com.welbelio.assistantloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.obnofen.api.SdkTestSupport;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.stubs.LocationServerStub;
import com.obnofen.stubs.TargetSdk28LocationManagerShadow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TargetSdk28LocationManagerShadow.class)
public class AsstitantLoctionJsTest {
    private LocationServerStub server;
    private Application app;
    private WebView webView;
    private CmccLocationClient client;

    @Before
    public void setUp() throws Exception {
        server = new LocationServerStub().start();
        app = SdkTestSupport.locatingApp();
        webView = new WebView(app);
        client = new CmccLocationClient(app);
        client.startAssistantLocation(webView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page asks for the position through the SDK's JavaScript object and returns the call it gets. */
    private JSONObject pageAsks() throws Exception {
        AsstitantLoctionJs page = (AsstitantLoctionJs) shadowOf(webView).getJavascriptInterface(AsstitantLoctionJs.JS_NAME);
        page.watchPosition("onLocation");
        // The bridge answers by evaluating a call to the named function, so this waits for any
        // evaluated script.
        SdkTestSupport.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null, 100);
        String call = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(call.startsWith("onLocation({") && call.endsWith("})"));
        // This strips the name and the closing parenthesis, so onLocation({"errorCode":0}) leaves
        // {"errorCode":0}.
        return new JSONObject(call.substring("onLocation(".length(), call.length() - 1));
    }

    @Test
    public void thePageGetsTheFix() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        JSONObject fix = pageAsks();
        assertEquals(0, fix.getInt("errorCode"));
        CmccLocationClient reader = new CmccLocationClient(app);
        // The page must receive the coordinates the SDK kept as its last known location, read here
        // through a second client.
        assertEquals(reader.getLastKnownLocation().getLatitude(), fix.getDouble("latitude"), 1e-9);
        assertEquals(reader.getLastKnownLocation().getLongitude(), fix.getDouble("longitude"), 1e-9);
    }

    @Test
    public void errorsReachThePageAndStopEndsTheWatch() throws Exception {
        SdkTestSupport.scan(app, "02:00:00:00:00:99", -50);
        JSONObject error = pageAsks();
        assertEquals(13, error.getInt("errorCode"));
        assertFalse(error.has("latitude"));
        // The object is held before stopping, because afterwards the WebView returns null for that
        // name.
        Object page = shadowOf(webView).getJavascriptInterface(AsstitantLoctionJs.JS_NAME);

        client.stopAssistantLocation();
        assertNull(shadowOf(webView).getJavascriptInterface(AsstitantLoctionJs.JS_NAME));
        assertFalse(BaseContextProvider.mListeners.contains(page));
        // A known script is evaluated last. If any onLocation call were evaluated after the stop,
        // the final assert would see it instead of marker().
        webView.evaluateJavascript("marker()", null);
        SdkTestSupport.scan(app, "02:00:00:00:00:01", -50, "02:00:00:00:00:02", -50);
        for (int tick = 0; tick < 3; tick++) {
            SdkTestSupport.await(() -> true, 2000);
        }
        assertEquals("marker()", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
