/*
 * Turns each location into a status change on the fence object itself, so the previous status read
 * by update is whatever the last call stored there. Circular fences compare
 * GPSProvider.getDistance from the centre with the radius. Polygon fences count as inside when any
 * of their rings contains the point. update stores the new status first and then decides whether
 * to send. All callers share the one instance returned by instance().
 */
package com.welbelio.fence;

import android.app.PendingIntent;
import android.content.Intent;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.provider.GPSProvider;
import com.obnofen.api.util.LogUtil;

import java.util.List;

/**
 * 判断定位点与围栏的关系：圆形围栏按到中心的距离，多边形围栏按射线法；
 * 状态变化正是围栏的触发动作（1进入、2离开、4停留）且围栏可用时，发送围栏的PendingIntent
 */
public class GeoFenceHandler {
    /**
     * Keys of the extras placed on the fill-in intent that goes out with the fence's
     * PendingIntent.
     */
    public static final String EXTRA_FENCE_ID = "fenceid";
    public static final String EXTRA_CUSTOM_ID = "customId";
    public static final String EXTRA_EVENT = "event";

    private static GeoFenceHandler sInstance;

    /**
     * Synchronized so that concurrent first calls still get a single shared instance.
     */
    public static synchronized GeoFenceHandler instance() {
        if (sInstance == null) {
            sInstance = new GeoFenceHandler();
        }
        return sInstance;
    }

    public void handleNormalGeoFence(CmccLocation location, GeoFence geoFence) {
        DPoint center = geoFence.getCenter();
        // A fence without a centre keeps its status and sends nothing.
        if (center == null) {
            return;
        }
        double distance = GPSProvider.getDistance(center.getLongitude(), center.getLatitude(),
                location.getLongitude(), location.getLatitude());
        // A point exactly on the radius counts as inside.
        update(geoFence, distance <= geoFence.getRadius());
    }

    public void handlePolygonGeoFence(CmccLocation location, GeoFence geoFence) {
        boolean inside = false;
        if (geoFence.getPoints() != null) {
            // The point is inside if any ring contains it; with no point list the fence is treated
            // as outside, which can still produce a leave event.
            for (List<DPoint> polygon : geoFence.getPoints()) {
                inside |= contains(polygon, location.getLatitude(), location.getLongitude());
            }
        }
        update(geoFence, inside);
    }

    /**
     * 射线法：从点向东的射线与多边形各边的交点个数为奇数时点在多边形内
     */
    private static boolean contains(List<DPoint> polygon, double lat, double lon) {
        boolean inside = false;
        // j trails i and starts at the last vertex, so each edge is tested once, including the
        // closing edge; an empty ring makes no test and counts as outside.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double latI = polygon.get(i).getLatitude(), lonI = polygon.get(i).getLongitude();
            double latJ = polygon.get(j).getLatitude(), lonJ = polygon.get(j).getLongitude();
            // The edge must cross the point's latitude, which also ensures latJ differs from latI,
            // so the division is safe. Its crossing must also lie east of the point. For the
            // square (0,0),(0,1),(1,1),(1,0) and point (0.5, 0.5), only the edge at longitude 1
            // toggles, giving inside.
            if ((latI > lat) != (latJ > lat) && lon < (lonJ - lonI) * (lat - latI) / (latJ - latI) + lonI) {
                inside = !inside;
            }
        }
        return inside;
    }

    private void update(GeoFence geoFence, boolean inside) {
        int old = geoFence.getStatus();
        // STAYED also counts as inside, so a point that stays inside moves from IN to STAYED.
        boolean wasInside = old == GeoFence.STATUS_IN || old == GeoFence.STATUS_STAYED;
        // old OUT and inside gives IN; old IN and inside gives STAYED; old STAYED and inside stays
        // STAYED, which is no change.
        int status = inside ? (wasInside ? GeoFence.STATUS_STAYED : GeoFence.STATUS_IN) : GeoFence.STATUS_OUT;
        geoFence.setStatus(status);
        // Needs inside now or before, so a fence that has never been inside sends nothing when its
        // point is outside.
        boolean changed = status != old && (inside || wasInside);
        // Only the transition equal to the fence's action sends; a STAYED action fires once, on
        // the second inside fix.
        if (!changed || !geoFence.isAble() || geoFence.getActivatesAction() != status) {
            return;
        }
        PendingIntent pendingIntent = geoFence.getPendingIntent();
        if (pendingIntent == null) {
            return;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(EXTRA_FENCE_ID, geoFence.getFenceId());
        fillIn.putExtra(EXTRA_CUSTOM_ID, geoFence.getCustomId());
        fillIn.putExtra(EXTRA_EVENT, status);
        try {
            // The status was stored before sending, so a cancelled intent is logged and not tried
            // again.
            pendingIntent.send(LocationSDK.getContext(), 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            LogUtil.warn("geofence broadcast canceled", e);
        }
    }
}
