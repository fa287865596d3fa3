/*
 * Android service that asks LocationManager for GPS fixes. For each fix it converts the fix with
 * DataConverter, stores it through GPSDataManager, passes the raw Location to one registered
 * listener and saves a one-entry upload log through SelfLogDataManager. A started intent either
 * changes the foreground state, chosen by a notification type extra, or, for any other type,
 * requests updates whose mode comes from the intent flags. A bound client gets a LocationBinder
 * and can re-register updates with its own time and distance. onCreate must run first, because
 * every request path uses the LocationManager it fetches.
 */
package com.obnofen.api.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.logupload.SelfLogDataManager;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.LogUtil;
import com.obnofen.api.util.NetInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class CmccService extends Service implements LocationListener {
    /**
     * 当前请求位置信息绑定采用
     */
    public static final int ONCE_LOCATION = 0;
    /**
     * 正常的位置信息请求
     */
    public static final int NORMAL_LOCATION = 1;
    /**
     * 采集信息时库gps上传时的位置信息请求
     */
    public static final int DATA_UPLOAD_LOCATION = 3;
    /**
     * 默认gps最小请求间隔
     */
    public static final long DEF_GPS_MIN_TIME = 1000;
    /**
     * 默认gps最小距离
     */
    public static final long DEF_GPS_MIN_DISTANCE = 0;
    /**
     * 采集信息时库gps上传时的位置信息请求最小时间
     */
    public static final long DATA_UPLOAD_GPS_MIN_TIME = 1000 * 60 * 20;
    /**
     * 采集信息时库gps上传时的位置信息请求最下距离
     */
    public static final long DATA_UPLOAD_GPS_MIN_DISTANCE = 50;

    /**
     * These are intent extra keys read by onStartCommand. Type 1 starts foreground using the
     * NOTIFICATION and NOTIFICATIONID extras, and type 2 stops it, with ISSHOWNOTFICATION
     * defaulting to true.
     */
    public static final String NOTIFICATIONTYPE = "notificationtype";
    public static final String NOTIFICATIONID = "notificationid";
    public static final String NOTIFICATION = "notification";
    public static final String ISSHOWNOTFICATION = "isshownotfication";

    /**
     * Only one listener is kept: setting another replaces it, and null stops forwarding. It
     * receives the raw Location, not the converted CmccLocation.
     */
    private OnLocationChangedListener mOnLocationChangedListener;

    /**
     * This is true from a successful type-1 start until the notification count reaches zero.
     * onDestroy uses it to decide whether to stop foreground.
     */
    private boolean mIsForeground;

    /**
     * There is one converter per service, so its quality report object is reused for every fix.
     */
    private DataConverter converter = new DataConverter();

    /**
     * 前台通知的计数
     */
    private int notificationCount;

    /**
     * This is set in onCreate, and every request method and onDestroy use it, so none of them can
     * run before onCreate.
     */
    private LocationManager mLocationManager;

    public CmccService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocationBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Notification notification = intent.getParcelableExtra(NOTIFICATION);

            // Both extras default to 0, so an intent without NOTIFICATIONTYPE falls through to the
            // location request branch.
            final int notificationType = intent.getIntExtra(NOTIFICATIONTYPE, 0);
            final int notificationID = intent.getIntExtra(NOTIFICATIONID, 0);

            if (notificationType == 1) {
                // A zero id or a missing notification skips the start and leaves the count
                // unchanged.
                if (notificationID != 0 && notification != null) {
                    startForeground(notificationID, notification);
                    mIsForeground = true;
                    notificationCount++;
                }
            } else if (notificationType == 2) {
                boolean isShowNotification = intent.getBooleanExtra(ISSHOWNOTFICATION, true);
                // Example: after two type-1 starts the count is 2. A type-2 intent lowers it to 1
                // and calls stopForeground(false), and a second one lowers it to 0 and calls
                // stopForeground(true). When the show extra is false, the count is not lowered.
                if (isShowNotification && notificationCount > 0) {
                    notificationCount--;
                }
                if (notificationCount <= 0) {
                    stopForeground(true);
                    mIsForeground = false;
                } else {
                    // mIsForeground stays true on this path, so onDestroy still calls
                    // stopForeground(true).
                    stopForeground(false);// 关闭通知栏中消息，但是服务还在持续运行
                }
            } else {
                // The intent's flags, not an extra, choose between ONCE_LOCATION, NORMAL_LOCATION
                // and DATA_UPLOAD_LOCATION.
                requestLocationUpdates(intent.getFlags());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Updates are removed whatever GPS_LIST and the provider say now: they may have been
        // requested through the binder or before GPS was switched off.
        mLocationManager.removeUpdates(this);

        if (mIsForeground) {
            stopForeground(true);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Log.i always writes this line, while the LogUtil.info call below writes only when
            // LogUtil is enabled.
            Log.i("CmccService", "location:" + location.getLatitude() + "," + location.getLongitude());
            if (converter != null) {
                // The stored object is the one the converter returns after its coordinate
                // conversion.
                CmccLocation cmLocation = converter.locationToCmccLocation(location, new CmccLocation(), getApplicationContext());
                GPSDataManager.getInstance(this).addGpsData(cmLocation);
            }

            if (mOnLocationChangedListener != null) {
                mOnLocationChangedListener.onLocationChanged(location);
            }

            LogUtil.info(location.toString());

            // This runs on every fix, so each fix adds one log entry with freshly read network and
            // device data.
            saveLog(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    /**
     * 关联service与activity的工具类，绑定的时候会使用到
     */
    public class LocationBinder extends Binder {
        /**
         * This gives the bound client the service, so it can call setOnLocationChangedListener.
         */
        public CmccService getService() {
            return CmccService.this;
        }

        public void setGpsParams(long minTime, long minDistance) {
            // Unlike started requests, this path only checks that the GPS provider is enabled and
            // does not look at GPS_LIST.
            requestLocationUpdates(minTime, minDistance);
        }
    }

    /**
     * Nothing happens unless isStartGps passes and both fine and coarse permissions are granted.
     * Any flag other than 0, 1 or 3 requests nothing.
     */
    private void requestLocationUpdates(int flag) {
        if (!isStartGps()) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            switch (flag) {
                case ONCE_LOCATION:
                    // With a null Looper, the single update is delivered on the calling thread's
                    // looper.
                    mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                    break;
                case NORMAL_LOCATION:
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DEF_GPS_MIN_TIME, DEF_GPS_MIN_DISTANCE, this);
                    break;
                case DATA_UPLOAD_LOCATION:
                    // Example: 1000 * 60 * 20 is 1,200,000 ms, so updates come no more often than
                    // every 20 minutes and only after a move of 50 meters.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DATA_UPLOAD_GPS_MIN_TIME, DATA_UPLOAD_GPS_MIN_DISTANCE, this);
                    break;

            }

        }
    }

    private void requestLocationUpdates(long minTime, long minDistance) {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // This clears any earlier request from this listener, including a pending single
            // update, so only the new time and distance stay in force.
            mLocationManager.removeUpdates(this);

            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
        }
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        this.mOnLocationChangedListener = listener;
    }

    private boolean isStartGps() {
        // GPS must be enabled and at least one entry of SDKConstant.GPS_LIST must be true; an
        // empty list gives false.
        boolean isEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isEnabled) {
            return false;
        }
        for (boolean flag : SDKConstant.GPS_LIST) {
            if (flag) {
                return true;
            }
        }
        return false;
    }

    private void saveLog(Location location) {
        List<UploadDataBean> logs = new ArrayList<>();
        UploadDataBean bean = new UploadDataBean();
        NetInfo netInfo = NetInfoUtil.getNormalInfo(this, true);
        DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(this);
        bean.setWlans(netInfo.getWifiItems());
        bean.setCellinfos(netInfo.getCellItems());
        bean.setAltitude(location.getAltitude());
        bean.setLongitude(location.getLongitude());
        bean.setLatitude(location.getLatitude());
        // The time is when the log is built, not the fix time from location.getTime().
        bean.setTime(System.currentTimeMillis());
        bean.setNetwork(netInfo.getNetType());
        bean.setImei(deviceInfo.getIMEI());
        bean.setImsi(deviceInfo.getIMSI());
        bean.setVersion(deviceInfo.getVersion() + "");
        logs.add(bean);
        SelfLogDataManager.getInstance(this).saveLog(logs);
    }

}
