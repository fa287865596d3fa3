/*
 * Checks client setup against the manifest API key. With a key, constructing a client starts
 * CmccService, records the key and supplies a default option. Without metadata, startLocation
 * reports error 9 to the listener and the client stays stopped.
 */
package com.obnofen.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obnofen.api.SdkTestSupport;
import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.util.ErrorInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CmccLocationClientTest {

    @Test
    public void clientWithKeyStartsTheServiceAndWithoutItReportsInitError() throws Exception {
        Application app = SdkTestSupport.appWithKey("app-key");
        CmccLocationClient client = new CmccLocationClient(app);
        // Constructing the client is enough to start the service; startLocation has not been
        // called.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CmccService.class.getName(), started.getComponent().getClassName());
        assertEquals("app-key", LocationSDK.getApiKey());
        assertNotNull(client.getLocationOption());

        // Clears the SDK statics so the second client initialises again and reads the metadata,
        // which is now missing.
        SdkTestSupport.resetSdk();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        CmccLocationClient failed = new CmccLocationClient(app);
        // No listener is set yet, so this error reaches no one; only the second call adds to the
        // list, which is why exactly one fix is expected.
        failed.startLocation(); // before any listener is registered
        List<CmccLocation> fixes = new ArrayList<>();
        failed.setLocationListener(fixes::add);
        failed.startLocation();
        assertEquals(1, fixes.size());
        assertEquals(9, fixes.get(0).getErrorCode());
        assertEquals(ErrorInfoUtil.codeToInfo(9), fixes.get(0).getErrorInfo());
        // After the error the client is not started and has no last known location.
        assertFalse(failed.isStarted());
        assertNull(failed.getLastKnownLocation());
    }
}
