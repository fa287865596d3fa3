/*
 * Holds one geofence's definition and runtime state: its ids, its shape (a centre with a radius,
 * or lists of points), activation action, enabled flag, status, notification pending intent, and
 * the POI or district it came from. ResultConverter creates bare instances that carry only a
 * PoiItem or a DistrictItem list, and every other field keeps the default shown here until a
 * setter changes it.
 */
package com.obnofen.api.fence;

import android.app.PendingIntent;

import java.util.List;

/**
 * 地理围栏
 * type 0为圆形围栏（含POI围栏），1为多边形围栏（含行政区围栏）
 */
public class GeoFence {
    /**
     * 围栏状态：未知、在围栏内、在围栏外、在围栏内停留
     */
    public static final int STATUS_UNKNOWN = 0;
    /**
     * Values read and written through getStatus and setStatus; a new fence starts at
     * STATUS_UNKNOWN.
     */
    public static final int STATUS_IN = 1;
    public static final int STATUS_OUT = 2;
    public static final int STATUS_STAYED = 4;

    private String mFenceId;
    private String mCustomId;
    private int mType = 0;
    private DPoint mCenter;
    /**
     * The outer list can hold more than one point list, which is set through setDPoints.
     */
    private List<List<DPoint>> mPoints;
    /**
     * POI围栏未给半径时使用的默认半径，单位米
     */
    private float mRadius = 1000f;
    private int mActivatesAction = 1;
    /**
     * Fences start enabled.
     */
    private boolean mAble = true;
    private int mStatus = STATUS_UNKNOWN;
    private PendingIntent mPendingIntent;
    private String mPendingIntentAction;
    private PoiItem mPoiItem;
    private List<DistrictItem> mDistrictItemList;

    public String getFenceId() {
        return mFenceId;
    }

    /**
     * The spelling differs from the getter's, but this setter writes the same mFenceId field that
     * getFenceId reads.
     */
    public void setFrenceId(String fenceId) {
        mFenceId = fenceId;
    }

    public String getCustomId() {
        return mCustomId;
    }

    public void setCustomId(String customId) {
        mCustomId = customId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public DPoint getCenter() {
        return mCenter;
    }

    /**
     * Writes the centre that getCenter returns.
     */
    public void setDPiont(DPoint center) {
        mCenter = center;
    }

    public List<List<DPoint>> getPoints() {
        return mPoints;
    }

    /**
     * Writes the lists that getPoints returns.
     */
    public void setDPoints(List<List<DPoint>> points) {
        mPoints = points;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public int getActivatesAction() {
        return mActivatesAction;
    }

    public void setActivatesAction(int activatesAction) {
        mActivatesAction = activatesAction;
    }

    public boolean isAble() {
        return mAble;
    }

    public void setAble(boolean able) {
        mAble = able;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        mPendingIntent = pendingIntent;
    }

    public String getPendingIntentAction() {
        return mPendingIntentAction;
    }

    public void setPendingIntentAction(String pendingIntentAction) {
        mPendingIntentAction = pendingIntentAction;
    }

    public PoiItem getPoiItem() {
        return mPoiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        mPoiItem = poiItem;
    }

    public List<DistrictItem> getDistrictItemList() {
        return mDistrictItemList;
    }

    public void setDistrictItemList(List<DistrictItem> districtItemList) {
        mDistrictItemList = districtItemList;
    }
}
