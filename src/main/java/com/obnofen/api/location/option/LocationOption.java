/*
 * Aggregate settings for LocationWrapper. LocationWrapper reads the mode, interval, mock flag and
 * GPS-waiting flag directly, and passes the whole object to OptionConverter to fill a new
 * GPSOption and NetOption for its two providers. Values are plain fields with defaults and no
 * validation. The sensor, cache, once-locate and mock setters return this for chaining, while the
 * rest return void, so a chain must end before a void setter.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CmccLocationClientOption;

/**
 * @Description : 综合定位配置
 */
public class LocationOption
{
    /**
     * @Description : Http超时时间(单位：毫秒)
     */
    private long mHttpTimeOut = 30000;

    /**
     * @Description : 当使用网络定位时是否需要地址信息
     */
    private boolean mNeedAddress = false;

    private boolean mWifiScan= false;

    private CmccLocationClientOption.CmccLocationProtocol mLocationProtocol = CmccLocationClientOption.CmccLocationProtocol.HTTP;

    /**
     * LocationWrapper.isGpsValid uses this as the freshness window: with the default 2000, a
     * stored GPS fix 1500 ms old counts as valid and one 2500 ms old does not.
     */
    private long mInterval = 2000;

    /**
     * @Description : 是否允许模拟位置
     */
    private boolean mMockEnable = true;

    /**
     * @Description : 是否需要等待GPS
     */
    private boolean mWaitingGps = false;


    private boolean isOnceLocate=false;//是否是单次定位模式

    private boolean isLocationCacheEnable=true;//定位sdk是否开启定位缓存，为true表示开启定位缓存定位，false表示不开启定位缓存

    private boolean isSensorEnable=false;

    private boolean mOnceLocationLatest = false;

    public boolean isOnceLocationLatest() {
        return mOnceLocationLatest;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.mOnceLocationLatest = onceLocationLatest;
    }

    public boolean isSensorEnable() {
        return isSensorEnable;
    }

    public LocationOption setSensorEnable(boolean sensorEnable) {
        isSensorEnable = sensorEnable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return isLocationCacheEnable;
    }

    public LocationOption setLocationCacheEnable(boolean locationCacheEnable) {
        isLocationCacheEnable = locationCacheEnable;
        return this;
    }

    public boolean isOnceLocate() {
        return isOnceLocate;
    }

    public LocationOption setOnceLocate(boolean onceLocate) {
        isOnceLocate = onceLocate;
        return this;
    }

    /**
     * @Description : 定位模式
     */
    private CmccLocationClientOption.CmccLocationMode mLocationMode = CmccLocationClientOption.CmccLocationMode.Hight_Accuracy;
    /**
     * Starts as null, unlike the other enum fields here, which carry defaults.
     */
    private CmccLocationClientOption.CmccLocationPurpose mLocationPurpose = null;
    public long getHttpTimeOut() {
        return mHttpTimeOut;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.mHttpTimeOut = httpTimeOut;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.mNeedAddress = needAddress;
    }

    public boolean isWifiScan() {
        return mWifiScan;
    }

    public void setWifiScan(boolean wifiScan) {
        this.mWifiScan = wifiScan;
    }

    public CmccLocationClientOption.CmccLocationProtocol getLocationProtocol() {
        return mLocationProtocol;
    }

    public void setLocationProtocol(CmccLocationClientOption.CmccLocationProtocol locationProtocol) {
        this.mLocationProtocol = locationProtocol;
    }

    /**
     * LocationWrapper.startLocation treats true as a request to check the system mock-location
     * setting first. When that setting is on, it reports ERROR_CODE_FAILURE_SIMULATION_LOCATION
     * instead of locating; false skips the check.
     */
    public boolean isMockEnable() {
        return mMockEnable;
    }

    public LocationOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        this.mInterval = interval;
    }

    /**
     * Only consulted in high-accuracy mode: true makes LocationWrapper poll for a fresh GPS fix
     * for up to SDKConstant.GPS_WAIT_TIME before falling back to a network request without GPS
     * input.
     */
    public boolean isWaitingGps() {
        return mWaitingGps;
    }

    public void setWaitingGps(boolean waitingGps) {
        this.mWaitingGps = waitingGps;
    }

    /**
     * Hight_Accuracy, Device_Sensors and Battery_Saving each select a branch in
     * LocationWrapper.startLocation; any other value, including null, starts nothing.
     */
    public CmccLocationClientOption.CmccLocationMode getLocationMode() {
        return mLocationMode;
    }

    public void setLocationMode(CmccLocationClientOption.CmccLocationMode locationMode) {
        this.mLocationMode = locationMode;
    }

    public void setLocationPurpose(CmccLocationClientOption.CmccLocationPurpose locationPurpose) {
        mLocationPurpose = locationPurpose;
    }

    public CmccLocationClientOption.CmccLocationPurpose getLocationPurpose() {
        return mLocationPurpose;
    }
}
