/*
 * Turns an Android GPS Location into a CmccLocation, filling in coordinates, accuracy, speed and
 * time plus a quality report of Wi-Fi state, GPS status and satellite count, then passing it
 * through PositionUtil.gps84_To_Gcj02. Satellite counts come from a static GpsStatus listener that
 * getGPSCount registers and clear removes. That listener writes strongGpsCount and
 * GeoFenceConstant.GPSCount, which every later conversion reads. Until getGPSCount has run and a
 * satellite event has arrived, those counts keep their earlier values; strongGpsCount starts at 0.
 */
package com.obnofen.api.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.welbelio.fence.GeoFenceConstant;
import com.welbelio.utils.PositionUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 将GPSLocation进行转换，变成我们所需要的CmccLocation形式
 */
public class DataConverter {

    LocationManager locationManager = null;
    /**
     * This is shared by all instances and counts the satellites with a nonzero SNR in the latest
     * status event.
     */
    public static int strongGpsCount = 0;
    /**
     * The report is created on the first conversion and then reused, so every CmccLocation from
     * this converter holds the same object. A later conversion therefore also changes the report
     * that earlier results point to.
     */
    CmccLocationQualityReport report = null;
    public static GpsStatus.Listener statusListener = null;
    /**
     * This is the manager the listener was added to, kept so that clear removes the listener from
     * that same manager.
     */
    private static LocationManager statusLocationManager = null;

    public CmccLocation locationToCmccLocation(Location location, CmccLocation cmLocation, Context context) {

        cmLocation.setProvider(LocationManager.GPS_PROVIDER);
        cmLocation.setAccuracy(location.getAccuracy());
        cmLocation.setAltitude(location.getAltitude());
        cmLocation.setBearing(location.getBearing());
        cmLocation.setLatitude(location.getLatitude());
        cmLocation.setLongitude(location.getLongitude());
        cmLocation.setSpeed(location.getSpeed());
        cmLocation.setTime(location.getTime());
        // Example: if the last event had three satellites with SNR 30, 0 and 25, this sets 2,
        // while the report below gets a GeoFenceConstant.GPSCount of 3.
        cmLocation.setSatellites(strongGpsCount);
        // One report per converter is reused for every fix; wifiAble follows the Wi-Fi switch.
        if (report == null) {
            report = new CmccLocationQualityReport();
        }
        report.setWifiAble(isWifiConnected(context));
        // false is passed for the saving mode, so GPS_STATUS_MODE_SAVING never comes back here.
        report.setGPSStatus(isGpsOpen(context, false));
        report.setGPSSatellites(GeoFenceConstant.GPSCount);
        cmLocation.setLocationQualityReport(report);
        // The result is the returned object, not necessarily cmLocation, so callers must use the
        // return value.
        cmLocation = PositionUtil.gps84_To_Gcj02(cmLocation);

        return cmLocation;
    }

    /**
     * 判断是否开启了WiFi
     */
    public static boolean isWifiConnected(Context context) {
        // This reports whether Wi-Fi is switched on, via isWifiEnabled, not whether a network is
        // joined.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 获取GPS状态
     *
     * @return int 0代表GPS好使 1设备不支持GPS 2GPS关闭 3省电定位模式 4缺少定位权限
     */

    public static int isGpsOpen(final Context context, boolean savingMode) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks run in order, and the first failure decides: 1 no GPS hardware, 2 provider
        // disabled, 3 saving-mode flag, then 4 fine permission missing.
        if (!hasGPSDevice(context)) {
            return CmccLocationQualityReport.GPS_STATUS_NOGPSPROVIDER;   //1设备不支持GPS
        }
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return CmccLocationQualityReport.GPS_STATUS_OFF;   //2GPS关闭
        }
        if (savingMode) {              //3省电定位模式
            return CmccLocationQualityReport.GPS_STATUS_MODE_SAVING;
        }
        // Only the fine location permission is checked here.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return CmccLocationQualityReport.GPS_STATUS_NOGPSPERMISSION;// 缺少定位权限
        }
        return CmccLocationQualityReport.GPS_STATUS_OK;//定位正常
    }

    public static void getGPSCount(final Context context) {

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener of an earlier call is removed first, so only one stays registered.
        clear();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            statusListener = new GpsStatus.Listener() {
                // This counts every satellite in an event, whatever its SNR. It lives in this
                // listener and is reset on each event.
                int count;
                @Override
                public void onGpsStatusChanged(int event) {
                    // 侦听GPS状态
                    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                        // 获得当前GPS状态
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Both counters restart at zero on each satellite event, so they hold the
                        // last event's values, not running totals.
                        strongGpsCount = 0;
                        count = 0;
                        if (locationManager != null) {
                            // Passing null makes getGpsStatus return a new GpsStatus object each
                            // time.
                            GpsStatus status = locationManager.getGpsStatus(null);
                            if (status != null) {
                                int maxSatellites = status.getMaxSatellites();
                                Iterator<GpsSatellite> iters = null;
                                if(status.getSatellites() != null){
                                    iters = status.getSatellites().iterator();
                                    while (iters != null &&
                                          iters.hasNext()&&strongGpsCount<=maxSatellites) {
                                        GpsSatellite s = iters.next();
                                        if(s.getSnr()!=0.0 )strongGpsCount++;
                                        count++;
                                    }
                                }

                            }
                        }
                        // This is written even when no status was read, so a failed read publishes
                        // 0. Losing permission returns earlier and leaves the old value.
                        GeoFenceConstant.GPSCount = count;
                    }
                }
            };
            // Registered only with fine permission. The listener is kept in statusListener, and its
            // manager for clear.
            locationManager.addGpsStatusListener(statusListener);
            statusLocationManager = locationManager;
        }
    }

    /**
     * 判断设备是否有GPS
     */
    public static boolean hasGPSDevice(Context context) {
        // Returns false when there is no location service or no provider list; otherwise it
        // returns true only if the GPS provider is listed.
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * 清空
     */
    public static void clear() {
        // Unregisters the listener from getGPSCount, then clears the stored references.
        if (statusLocationManager != null && statusListener != null) {
            statusLocationManager.removeGpsStatusListener(statusListener);
        }
        // Both references are cleared even when nothing was registered, so a second call does
        // nothing.
        statusListener = null;
        statusLocationManager = null;
    }
}
