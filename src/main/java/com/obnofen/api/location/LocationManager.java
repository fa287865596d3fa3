/*
 * Public entry point for location. It keeps the current option, a LocationWrapper that starts
 * fixes and holds listeners and the last result, and a Locationtask that repeats runLocationTask
 * at the option's interval. startLocation works out from the mode whether GPS is needed, starts
 * CmccService to match, then either takes one fix or starts the repeating task. stopLocation
 * undoes this, either stopping the service or rebinding to it to switch its GPS parameters. The
 * background methods depend on mIsNeedGPS and mServiceIntent from an earlier startLocation.
 */
package com.obnofen.api.location;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.webkit.WebView;

import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.location.provider.LocationWrapper;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.timertask.Locationtask;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.OptionConverter;
import com.welbelio.assistantloc.AsstitantLoctionJs;

/**
 * 定位模块
 * 提供给用户使用的LocationManager
 *
 */
public class LocationManager extends BaseContextProvider implements ServiceConnection,
    CmccService.OnLocationChangedListener {

    private CmccLocationClientOption mOption = DEF_OPTION;
    /**
     * One object shared by every LocationManager. setOption(null) points back to it, and the
     * interval clamp in setOption then changes it for all of them.
     */
    private static final CmccLocationClientOption DEF_OPTION = new CmccLocationClientOption();

    private Locationtask mLocationtask;
    LocationWrapper mLocationWrapper = null;

    private CmccService.LocationBinder mBinder;
    /**
     * Hold the time and distance that setGpsParams stores until onServiceConnected passes them to
     * the service.
     */
    private long mMinTime;
    private long mMinDistance;
    /**
     * Set only in startLocation. Before the first call it is false, so the background methods
     * start nothing.
     */
    private boolean mIsNeedGPS;
    /**
     * The last intent used to start CmccService. While it is null, stopLocation neither stops nor
     * rebinds the service.
     */
    private Intent mServiceIntent;
    private AsstitantLoctionJs mLocationJs;

    public LocationManager(Context context) {
        super(context);
        // Each time the task fires, its callback asks the wrapper for one fix.
        mLocationtask = new Locationtask(context) {
            @Override
            public void runTask() {
                runLocationTask();
            }
        };
        mLocationWrapper = new LocationWrapper(context);
    }

    private void runLocationTask() {
        mLocationWrapper.startLocation();
    }

    /**
     * 设置定位请求的时间间隔，单位毫秒
     *
     * @param interval
     */
    public void setInterval(long interval) {
        mLocationtask.setInterval(interval);
    }

    /**
     * 设置定位参数类
     *
     * @param option
     */
    public void setOption(CmccLocationClientOption option) {
        if (option != null) {
            mOption = option;
        } else {
            mOption = DEF_OPTION;
        }
        // Intervals under one second are raised on the option object itself, so the caller's
        // option changes too. For example, 500 becomes 1000 for both the wrapper and the task.
        if (mOption.getInterval() < 1000) {
            mOption.setInterval(1000);
        }
        // The wrapper gets a LocationOption converted fresh on each call, while the task only
        // needs the interval.
        mLocationWrapper.setOption(OptionConverter.cmccOptionToLocationOption(mOption, new LocationOption()));
        mLocationtask.setInterval(mOption.getInterval());
    }

    /**
     * 获取当前使用的定位参数
     *
     * @return 当前生效的定位参数
     */
    public CmccLocationClientOption getLocationOption() {
        return mOption;
    }

    @Override
    public void startLocation() {

        CmccLocationClientOption.CmccLocationMode locationMode = mOption.getLocationMode();
        // A null mode makes this switch throw NullPointerException. The default branch leaves
        // mIsNeedGPS at its previous value.
        switch (locationMode) {
            case Hight_Accuracy:
            case Device_Sensors:
                // 高精度模式和仅设备模式都要用GPS
                mIsNeedGPS = true;
                break;
            case Battery_Saving:
                mIsNeedGPS = false;
                break;
            default:
                break;
        }
        // Paired with the removal of the same value in stopLocation.
        SDKConstant.GPS_LIST.add(mIsNeedGPS);
        // onceLocationLatest counts as a single fix here too, as it does below.
        int backgroundFlag = mOption.isOnceLocation() || mOption.isOnceLocationLatest()
                ? CmccService.ONCE_LOCATION : CmccService.NORMAL_LOCATION;
        if (mIsNeedGPS) {
            /**
             * 如果使用GPS，启动CmccService
             * 通过CmccService来开启GPS定位
             */
            mServiceIntent = new Intent(mContext, CmccService.class);
            mServiceIntent.setFlags(backgroundFlag);
            mContext.startService(mServiceIntent);
            DataConverter.getGPSCount(mContext);
        } else {
            /**
             * 不需要使用GPS时，只需要在不杀进程的条件下，启动CmccService
             */
            if (!mOption.isKillProcess()) {
                mServiceIntent = new Intent(mContext, CmccService.class);
                // The non-GPS service start always passes DATA_UPLOAD_LOCATION, whether or not the
                // request is a single fix.
                mServiceIntent.setFlags(CmccService.DATA_UPLOAD_LOCATION);
                mContext.startService(mServiceIntent);
            }
        }
        // This permanently changes the caller's option. isOnceLocation then stays true, so
        // enableBackgroundLocation, which reads only isOnceLocation, picks the same flag as above.
        if (mOption.isOnceLocationLatest()) {
            mOption.setOnceLocation(true);
        }
        // A single fix is requested directly, with no task. Otherwise the task repeats at the
        // interval set in setOption.
        if (mOption.isOnceLocation()) {
            runLocationTask();
        } else {
            mLocationtask.startTask();
        }
    }

    /**
     * 获取上次的定位结果
     *
     * @return 上一次的位置
     */
    public CmccLocation getLastKnownLocation() {
        return mLocationWrapper.getLastLocation();
    }

    @Override
    public void stopLocation() {
        SDKConstant.GPS_LIST.remove(mIsNeedGPS);
        DataConverter.clear();
        mLocationtask.stopTask();
        // With killProcess on, the service is stopped. Otherwise it keeps running and is rebound
        // to switch to the DATA_UPLOAD GPS time and distance.
        if (mOption.isKillProcess()) {
            if (null != mServiceIntent) {
                mContext.stopService(mServiceIntent);
            }
        } else {
            setGpsParams(CmccService.DATA_UPLOAD_GPS_MIN_TIME, CmccService.DATA_UPLOAD_GPS_MIN_DISTANCE);
        }
    }

    @Override
    public void destory() {
        // The task and the wrapper are stopped and released. After this, startLocation,
        // stopLocation, setInterval, setOption and the background methods throw NullPointerException.
        mLocationtask.stopTask();
        mLocationWrapper.destory();
        mLocationtask = null;
        mOption = null;
    }

    @Override
    public void setLocationListener(CmccLocationListener locationListener) {
        mLocationWrapper.setLocationListener(locationListener);
    }

    @Override
    public void unRegisterLocationListener(CmccLocationListener locationListener) {
        mLocationWrapper.unRegisterLocationListener(locationListener);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * 连接服务成功，设置定位参数,断开连接
     *
     * @param name
     * @param service
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service != null) {
            // The cast only works for CmccService's own LocationBinder. After the stored time and
            // distance are passed on, the connection is dropped at once, so each setGpsParams call
            // is a one-shot bind.
            mBinder = (CmccService.LocationBinder) service;
            mBinder.setGpsParams(mMinTime, mMinDistance);
            mContext.unbindService(this);
        }
    }

    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * 绑定CmccService修改GPS定位参数
     *
     * @param minTime     最小时间间隔
     * @param minDistance 最小距离间隔
     */
    private void setGpsParams(long minTime, long minDistance) {
        if (mServiceIntent != null) {
            // Binding creates the service if needed. The two values are stored for
            // onServiceConnected, which reads them when the connection arrives.
            mContext.bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE);
            mMinTime = minTime;
            mMinDistance = minDistance;
        }
    }

    /**
     * 开启辅助定位
     */
    public void startAssistantLocation(WebView webView) {
        // Each call creates a new bridge object for the given WebView and replaces any earlier
        // one.
        mLocationJs = new AsstitantLoctionJs(mContext, webView);
        mLocationJs.defineObject();
    }

    /**
     * 关闭辅助定位
     */
    public void stopAssistantLocation() {
        // startAssistantLocation must be called first, or mLocationJs is null here.
        mLocationJs.clearWatch();
        mLocationJs = null;
    }

    /**
     * 开启后台定位功能
     * 需要GPS时，以前台服务方式启动CmccService，并带上通知栏的id和通知
     *
     * @param id           通知id
     * @param notification 通知栏
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void enableBackgroundLocation(int id, Notification notification) {
        // Call this after startLocation: mIsNeedGPS is set only there, and without GPS no
        // foreground service is started.
        int backgroundFlag = mOption.isOnceLocation() ? CmccService.ONCE_LOCATION : CmccService.NORMAL_LOCATION;
        if (mIsNeedGPS) {
            /**
             * 如果使用GPS，启动CmccService
             * 通过CmccService来开启GPS定位
             */
            mServiceIntent = new Intent(mContext, CmccService.class);
            mServiceIntent.setFlags(backgroundFlag);
            // NOTIFICATIONTYPE 1 marks an enable request that carries the notification id and
            // object. disableBackgroundLocation sends 2 with the show flag instead.
            mServiceIntent.putExtra(CmccService.NOTIFICATIONTYPE, 1);
            mServiceIntent.putExtra(CmccService.NOTIFICATIONID, id);
            mServiceIntent.putExtra(CmccService.NOTIFICATION, notification);
            mContext.startForegroundService(mServiceIntent);
        }
    }

    /**
     * 关闭后台定位功能
     *
     * @param showNotification 是否显示通知栏
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void disableBackgroundLocation(boolean showNotification) {
        int backgroundFlag = mOption.isOnceLocation() ? CmccService.ONCE_LOCATION : CmccService.NORMAL_LOCATION;
        if (mIsNeedGPS) {
            /**
             * 如果使用GPS，启动CmccService
             * 通过CmccService来开启GPS定位
             */
            mServiceIntent = new Intent(mContext, CmccService.class);
            // The service is started again with the request in its extras rather than being
            // stopped. The new intent replaces mServiceIntent, so a later stopLocation stops or
            // rebinds through this one.
            mServiceIntent.setFlags(backgroundFlag);
            mServiceIntent.putExtra(CmccService.NOTIFICATIONTYPE, 2);
            mServiceIntent.putExtra(CmccService.ISSHOWNOTFICATION, showNotification);
            mContext.startForegroundService(mServiceIntent);
        }
    }
}
