/*
 * STAND-IN for the host's part, not part of the SDK: Robolectric's LocationManager shadow refuses
 * addGpsStatusListener and removeGpsStatusListener on API 31 and above whatever the app's target,
 * while Android refuses them only to apps that target API 31 or above. The SDK targets 28, so here
 * the listener is registered and removed as Android does for such an app. Everything else is
 * Robolectric's ShadowLocationManager.
 */
package com.obnofen.stubs;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Implements(LocationManager.class)
public class TargetSdk28LocationManagerShadow extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> mGpsStatusListeners = new CopyOnWriteArraySet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return mGpsStatusListeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        mGpsStatusListeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        return new ArrayList<>(mGpsStatusListeners);
    }
}
