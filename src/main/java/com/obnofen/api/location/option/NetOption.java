/*
 * Settings for the network-location provider, filled by OptionConverter from a LocationOption.
 * Besides request settings it carries a GPS fix: LocationWrapper.startNetLocation takes this
 * option back from NetProvider, writes the latest GPS latitude, longitude, altitude and accuracy
 * into it, and sets it again before starting. Most setters return this for chaining; the
 * coordinate, mode, once-latest and interval setters return void.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CmccLocationClientOption;

/**
 * @Description : 网络定位配置类
 */
public class NetOption
{
    /**@Description  : Http超时时间(单位：毫秒)*/
    private long mHttpTimeOut = 30000;
    /**@Description  : 当使用网络定位时是否需要地址信息*/
    private boolean mNeedAddress = false;
    /**@Description  : 是否开启Wi-Fi扫描*/
    private boolean mWifiScan= false;
    /**@Description  : 协议 (默认使用http)*/
    private CmccLocationClientOption.CmccLocationProtocol mLocationProtocol = CmccLocationClientOption.CmccLocationProtocol.HTTP;

    /**
     * These four GPS-derived values start at -1 and change only when
     * LocationWrapper.startNetLocation copies a fresh GPS fix in, so a request started without a
     * GPS fix keeps -1 in all four.
     */
    private double mLatitude = -1;
    private double mLongitude = -1;
    private double mAltitude = -1;
    private float mAccuracy = -1;

    /**
     * @Description : 是否允许模拟位置
     */
    private boolean mMockEnable = true;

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

    public NetOption setSensorEnable(boolean sensorEnable) {
        isSensorEnable = sensorEnable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return isLocationCacheEnable;
    }

    public NetOption setLocationCacheEnable(boolean locationCacheEnable) {
        isLocationCacheEnable = locationCacheEnable;
        return this;
    }

    /**
     * @Description : 定位模式,默认高精度模式
     */
    private CmccLocationClientOption.CmccLocationMode locationMode = CmccLocationClientOption.CmccLocationMode.Hight_Accuracy;


    /**
     * LocationWrapper.startNetLocation copies GPS data in and starts the network provider only
     * when this is true; when false it checks the system mock-location setting instead.
     */
    public boolean isMockEnable() {
        return mMockEnable;
    }

    public NetOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }

    public void setLocationMode(CmccLocationClientOption.CmccLocationMode locationMode)
    {
        this.locationMode = locationMode;
    }

    public CmccLocationClientOption.CmccLocationMode getLocationMode()
    {
        return locationMode;
    }

    public long getHttpTimeOut() {
        return mHttpTimeOut;
    }

    public NetOption setHttpTimeOut(long httpTimeOut) {
        this.mHttpTimeOut = httpTimeOut;
        return this;
    }


    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    public NetOption setNeedAddress(boolean needAddress) {
        this.mNeedAddress = needAddress;
        return this;
    }

    public boolean isWifiScan() {
        return mWifiScan;
    }

    public NetOption setWifiScan(boolean wifiScan) {
        this.mWifiScan = wifiScan;
        return this;
    }


    public CmccLocationClientOption.CmccLocationProtocol getLocationProtocol() {
        return mLocationProtocol;
    }

    public NetOption setLocationProtocol(CmccLocationClientOption.CmccLocationProtocol locationProtocol) {
        this.mLocationProtocol = locationProtocol;
        return this;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(float accuracy) {
        mAccuracy = accuracy;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Has no initializer, so it is 0 unless setInterval is called, whereas the other option
     * classes default their interval to 2000.
     */
    private long interval;
    public long getInterval(){
        return interval;
    }
}
