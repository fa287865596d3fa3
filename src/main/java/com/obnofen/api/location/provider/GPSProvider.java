/*
 * Turns fixes already stored in GPSDataManager into GPS-tagged locations rather than listening to
 * the system itself. startLocation delivers a recent stored fix at once or posts one retry on a
 * main-thread handler. Every fix passes through notifyLocation, which may first start a
 * reverse-geocoding RegeoTask; its onResult delivers the answer and writes it back to
 * GPSDataManager.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.ErrorInfoUtil;
import com.welbelio.fence.GeoFenceConstant;

import java.util.HashMap;
import java.util.Map;

public class GPSProvider extends BaseContextProvider implements Runnable, RegeoTask.OnRequestCallback {
    /**
     * DEF_OPTION is static, so it is already initialised when this instance field is assigned;
     * setOption(null) restores it.
     */
    GPSOption mOption = DEF_OPTION;
    private static final GPSOption DEF_OPTION = new GPSOption();

    Handler mHandler = new Handler(Looper.getMainLooper());

    public GPSProvider(Context context) {
        super(context);
    }

    @Override
    public void startLocation() {
        CmccLocation location = fetchCurrentGpsLocation();
        long currentTime = System.currentTimeMillis();
        // Accepts a stored fix at most twice the interval old: with the default 2000 that is 4000
        // ms, tighter than the 10000 ms cutoff in fetchCurrentGpsLocation.
        if (location != null && currentTime - location.getTime() <= mOption.getInterval() * 2) {
            notifyLocation(location);
        } else {
            // Only one retry is posted; run notifies whatever the fetch returns at that point and
            // does not reschedule.
            mHandler.postDelayed(this, mOption.getInterval());
        }
    }

    @Override
    public void stopLocation() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destory() {
        stopLocation();
        mHandler = null;
    }

    public void setOption(GPSOption option) {
        if (option != null) {
            mOption = option;
        } else {
            mOption = DEF_OPTION;
        }
    }

    @Override
    public void run() {
        notifyLocation(fetchCurrentGpsLocation());
    }

    /**
     * Returns null if the GPS provider is off, nothing is stored, or the stored fix is over 10000
     * ms old. Otherwise it tags the fix as GPS and attaches the Wi-Fi state and the satellite
     * count from GeoFenceConstant.
     */
    private CmccLocation fetchCurrentGpsLocation() {
        CmccLocation location = null;
        LocationManager manager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);

        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = GPSDataManager.getInstance(mContext).getLocation();
            if (location != null) {
                long time = System.currentTimeMillis() - location.getTime();
                if (time > 10000) {
                    location = null;
                } else {
                    CmccLocationQualityReport qualityReport = new CmccLocationQualityReport();
                    qualityReport.setWifiAble(DataConverter.isWifiConnected(mContext));
                    qualityReport.setGPSSatellites(GeoFenceConstant.GPSCount);
                    location.setLocationType(CmccLocation.LOCATION_TYPE_GPS);
                    location.setLocationQualityReport(qualityReport);
                }
            }
        }

        return location;
    }

    private void notifyLocation(CmccLocation location) {
        if(location != null) {
            if (mOption.isNeedAddress()) {
                if(manger == null)
                    manger = PositionDBManger.getInstance(mContext);
                double lat = manger.getLocation().getLatitude();
                double lon = manger.getLocation().getLongitude();
                double nowLat = location.getLatitude();
                double nowLon = location.getLongitude();
                // Distance is measured from the last successful position in PositionDBManger. Only
                // a move of more than 20 metres or an empty address triggers a new geocoding
                // request, which sends longitude first, e.g. longitude 116.4 and latitude 39.9
                // become "116.4,39.9".
                if (getDistance(lon, lat,nowLon,nowLat) > 20||location.getAddress().equals("")) {
                    Map<String, String> maps = new HashMap<>();
                    String latlon = location.getLongitude() + "," + location.getLatitude();
                    maps.put("location", latlon);
                    maps.put("poiPageIndex", "1");

                    JsonHttpTask task = LocationServcie.RegeoRequest(maps);
                    executeTask(new RegeoTask(task, this, location));
                } else {
                    notifyLocationChange(location);
                }
            } else {
                notifyLocationChange(location);
            }
        } else if(mOption.isOnlyDevice()){
            CmccLocation cmccLocation = new CmccLocation();
            cmccLocation.setProvider(LocationManager.GPS_PROVIDER);
            cmccLocation.setErrorCode(CmccLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            cmccLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(CmccLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES));
            notifyLocationChange(cmccLocation);
        }
    }

    public static final void executeTask(AsyncTask<Void, ? extends Object, ? extends Object> task) {
        // The cast passes one null element instead of a null varargs array; each AsyncTask
        // instance can be executed only once.
        task.execute((Void) null);
    }
    GPSDataManager gpsDataManager = null;
    @Override
    public void onResult(CmccLocation location) {
        if(location != null) {
            notifyLocationChange(location);
            if (gpsDataManager == null) {
                gpsDataManager = GPSDataManager.getInstance(mContext);
            }
            gpsDataManager.clearTable();
            gpsDataManager.addGpsData(location);
        }
    }

    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Haversine distance in metres on a sphere of radius 6378137, rounded to four decimals, taking
     * longitude before latitude. For example, two points 0.001 degrees of latitude apart give
     * 1.7453e-5 rad times 6378137, about 111.3195 m.
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = rad(latitude1);
        double lat2 = rad(latitude2);
        double a = lat1 - lat2;
        double b = rad(longitude1) - rad(longitude2);
        double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)+Math.cos(lat1)*Math.cos(lat2)*Math.pow(Math.sin(b/2),2)));
        s =s* EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
