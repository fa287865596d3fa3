/*
 * Each method copies fields one by one into a destination supplied by the caller and returns that
 * same object, so calls can be chained or the return value ignored. Only the listed fields are
 * copied; any other field on dest keeps its earlier value.
 */
package com.obnofen.api.util;

import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.option.NetOption;

/**
 * 定位参数转换：用户参数 -> 综合定位参数 -> GPS定位参数 / 网络定位参数
 */
public class OptionConverter {

    public static LocationOption cmccOptionToLocationOption(CmccLocationClientOption src, LocationOption dest) {
        dest.setHttpTimeOut(src.getHttpTimeOut());
        dest.setNeedAddress(src.isNeedAddress());
        dest.setWifiScan(src.isWifiScan());
        dest.setLocationProtocol(src.getLocationProtocol());
        dest.setInterval(src.getInterval());
        dest.setMockEnable(src.isMockEnable());
        // The user's gpsFirst flag is stored under the name waitingGps.
        dest.setWaitingGps(src.isGpsFirst());
        // onceLocate is not carried into GPSOption or NetOption.
        dest.setOnceLocate(src.isOnceLocation());
        dest.setLocationCacheEnable(src.isLocationCacheEnable());
        dest.setSensorEnable(src.isSensorEnable());
        dest.setOnceLocationLatest(src.isOnceLocationLatest());
        dest.setLocationMode(src.getLocationMode());
        dest.setLocationPurpose(src.getLocationPurpose());
        return dest;
    }

    /**
     * The GPS option receives only three values; timeouts, Wi-Fi, cache and protocol settings are
     * left out.
     */
    public static GPSOption locationOptionToGpsOption(LocationOption src, GPSOption dest) {
        dest.setNeedAddress(src.isNeedAddress());
        dest.setInterval(src.getInterval());
        // The constant is the receiver of equals, so a null mode gives false. Any mode other than
        // Device_Sensors, such as Battery_Saving, also gives false.
        dest.setIsOnlyDevice(CmccLocationClientOption.CmccLocationMode.Device_Sensors.equals(src.getLocationMode()));
        return dest;
    }

    /**
     * Of the fields cmccOptionToLocationOption fills, everything is copied here except waitingGps,
     * onceLocate and locationPurpose.
     */
    public static NetOption locationOptionToNetOption(LocationOption src, NetOption dest) {
        dest.setHttpTimeOut(src.getHttpTimeOut());
        dest.setNeedAddress(src.isNeedAddress());
        dest.setWifiScan(src.isWifiScan());
        dest.setLocationProtocol(src.getLocationProtocol());
        dest.setMockEnable(src.isMockEnable());
        dest.setLocationCacheEnable(src.isLocationCacheEnable());
        dest.setSensorEnable(src.isSensorEnable());
        dest.setOnceLocationLatest(src.isOnceLocationLatest());
        dest.setLocationMode(src.getLocationMode());
        dest.setInterval(src.getInterval());
        return dest;
    }
}
