/*
 * Contract for a geofence manager. It covers a pending intent for broadcasts; fence creation by
 * circle, polygon, nearby POI search, keyword search or district; removal of one fence or all of
 * them; per-fence enabling; and a global pause. The creation methods return nothing, so their
 * results reach callers only through the GeoFenceListener set here.
 */
package com.obnofen.api.fence;

import android.app.PendingIntent;

import java.util.List;

/**
 * 地理围栏管理接口
 */
public interface GeoFenceManagerBase {

    PendingIntent createPendingIntent(String action);

    void setActivateAction(int action);

    void setGeoFenceListener(GeoFenceListener geoFenceListener);

    void addRoundGeoFence(DPoint centerPoint, float radius, String customID);

    void addPolygonGeoFence(List<DPoint> polyLatLngs, String customID);

    void addNearbyGeoFence(String keyword, String poiType, DPoint dPoint, float radius, int size, String customID);

    void addKeywordGeoFence(String keywords, String poiTypes, String city, int number, String customID);

    void addDistrictGeoFence(String city, String customID);

    void removeGeoFence();

    boolean removeGeoFence(GeoFence geoFence);

    List<GeoFence> getAllGeoFence();

    void setGeoFenceAble(String fenceId, boolean enable);

    void pauseGeoFence();

    void resumeGeoFence();

    boolean isPause();
}
