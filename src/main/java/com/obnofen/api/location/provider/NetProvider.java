/*
 * Picks a location for the device from nearby Wi-Fi and cell data, doing a request on the network
 * only when needed. startLocation collects network info either at once or through the
 * OnWifiChangedCallback; both routes end in normalLocate. normalLocate reuses the last good fix
 * while the device is still, and otherwise calls executeLocation, which starts a NetLocationTask.
 * That task calls back into onLocationChanged on the main thread, which stores and passes on the
 * result. The fields mNetInfo and mLocation hold the last requested network info and the last
 * successful fix, and they decide whether a new request is made.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.NetInfoUtil;
import com.obnofen.api.util.ResultConverter;
import com.obnofen.api.util.SensorUtil;
import com.welbelio.fence.GeoFenceConstant;
import com.welbelio.utils.PositionUtil;

import org.json.JSONObject;

public class NetProvider extends BaseContextProvider implements CmccLocationListener, NetInfoUtil.OnWifiChangedCallback {
    private final NetOption DEF_OPTION = new NetOption();
    private NetOption mOption = DEF_OPTION;
    AsyncTask mLocationTask = null;
    /**
     * Field initializers run after super(context) returns, so the sensor is built with the
     * mContext set by the base constructor.
     */
    SensorUtil sensor = new SensorUtil(mContext);
    private double speed = 0;
    private NetInfo mNetInfo = null;
    private CmccLocation mLocation = null;

    public NetProvider(Context context) {
        super(context);
        if (sensor != null) {
            sensor.initListener();    //传感器管理对象
        }
    }

    @Override
    public void startLocation() {
        // Two kinds of call start the same async collection. The first kind is a cached call after
        // a first lookup; the second is any call that asks for the latest data at once. getNetInfo
        // is given a Handler for the calling thread, so that thread needs a Looper. The callback
        // registered next gets the result in onWifiChanged. The remaining case reads the info at
        // once and locates straight away.
        if (mOption.isLocationCacheEnable()) {
            if (mNetInfo!=null){//非第一次获取网络定位
                NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(), mOption.isOnceLocationLatest(),new Handler(),true);

                //注册wifi状态监听器
                NetInfoUtil.setOnWifiChangedCallback(this);
            }else if(mOption.isOnceLocationLatest()){
                NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(), mOption.isOnceLocationLatest(),new Handler(),true);

                //注册wifi状态监听器
                NetInfoUtil.setOnWifiChangedCallback(this);
            }else{
                mNetInfo = NetInfoUtil.getNormalInfo(mContext, mOption.isWifiScan());
                normalLocate(mNetInfo);
            }
        } else {
            if(mOption.isOnceLocationLatest()){
                NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(), mOption.isOnceLocationLatest(),new Handler(),true);

                //注册wifi状态监听器
                NetInfoUtil.setOnWifiChangedCallback(this);
            }else{
                mNetInfo = NetInfoUtil.getNormalInfo(mContext, mOption.isWifiScan());
                normalLocate(mNetInfo);
            }
        }
    }

    /*
    * 对比两次基站的情况
    * */
    private boolean compareCellInfo(NetInfo oldInfo,NetInfo newInfo){
        // Only the first cell item of each side is compared. For example, mnc 0, lac 4100, cid
        // 2231 on both sides counts as the same cell even if the later cells differ. An empty list
        // on either side returns false, which makes callers send a new request.
        if (oldInfo.getCellItems().size()==0||newInfo.getCellItems().size()==0){
            return false;
        }else{
            NetInfo.CellItem oldCell = oldInfo.getCellItems().get(0);
            NetInfo.CellItem newCell = newInfo.getCellItems().get(0);
            if (oldCell.getMnc()==newCell.getMnc()&&oldCell.getLac()==newCell.getLac()&&oldCell.getCid()==newCell.getCid()){
                Log.i("NetProvider:","true");
                return true;
            }else {
                return false;
            }
        }
    }
    @Override
    public void stopLocation() {
        // cancel(true) leads to NetLocationTask.onCancelled, which aborts the HTTP request in
        // progress.
        if (mLocationTask != null) {
            mLocationTask.cancel(true);
        }
    }

    @Override
    public void destory() {
        if (sensor != null) {
            sensor.clear();
        }
        stopLocation();
    }

    public void setOption(NetOption option) {
        if (option == null) {
            mOption = DEF_OPTION;
        } else {
            mOption = option;
        }
    }

    public NetOption getOption() {
        return mOption;
    }

    @Override
    public void onLocationChanged(final CmccLocation location) {
        CmccLocation cmccLocation = location;
        // Reached from NetLocationTask.onPostExecute, so it runs on the main thread.
        if(location.getErrorCode() == CmccLocation.LOCATION_SUCCESS){
            // Only successful results are converted and kept in mLocation for reuse; error results
            // are delivered as they are and never reused.
            cmccLocation = PositionUtil.gps84_To_Gcj02(cmccLocation);
            mLocation = cmccLocation;
        }

        CmccLocation gpsCache = GPSDataManager.getInstance(mContext).getLocation();
        // A network result is passed on only when the GPS cache is older than the interval. For
        // example, with an interval of 2000 ms, a GPS fix from 1500 ms ago holds it back and one
        // from 2500 ms ago lets it through.
        if (System.currentTimeMillis() - gpsCache.getTime() > getOption().getInterval()) {
            notifyLocationChange(cmccLocation);
        }
    }

    @Override
    public void onWifiChanged(NetInfo netInfo) {
        if (mNetInfo != null){
            // Even when the serving cell is the same as before, a request is sent if there is no
            // successful fix to reuse. mNetInfo changes only in executeLocation, so the comparison
            // is always against the info of the last real request.
            if (mLocation == null || !compareCellInfo(mNetInfo,netInfo)){
                normalLocate(netInfo);
            }else {

                CmccLocation gpsCache = GPSDataManager.getInstance(mContext).getLocation();
                if (System.currentTimeMillis() - gpsCache.getTime() > getOption().getInterval()) {
                    notifyLocationChange(mLocation);
                }
            }
        }else {
            normalLocate(netInfo);
        }
    }

    private void normalLocate(final NetInfo netInfo) {
        if (sensor == null) {
            sensor = new SensorUtil(mContext);
        }
        final double speed = sensor.getSpeed();
        // Below 0.1 the device counts as still. The last good fix is then sent again, marked
        // LOCATION_TYPE_SAME_REQ, with fresh sensor values when sensors are enabled, and no
        // request is made. A still device that has no fix yet still falls through to a request.
        if (speed < 0.1) {
            if (mLocation != null) {
                mLocation.setLocationType(CmccLocation.LOCATION_TYPE_SAME_REQ);
                if(mOption.isSensorEnable()) {
                    mLocation.setSpeed((int) sensor.getSpeed());
                    mLocation.setAltitude((int) sensor.getAltitude());
                    mLocation.setBearing(sensor.getBearing());
                }
                CmccLocation gpsCache = GPSDataManager.getInstance(mContext).getLocation();
                if (System.currentTimeMillis() - gpsCache.getTime() > getOption().getInterval()) {
                    notifyLocationChange(mLocation);
                }
                return;
            }
        }

        executeLocation(netInfo);
    }

    private void executeLocation(NetInfo netInfo) {
        // Saving the info here is what later calls of onWifiChanged compare new cell data against.
        mNetInfo = netInfo;

        JsonHttpTask httpTask = LocationServcie.netLocation(mNetInfo, DeviceInfoUtil.getDeviceInfo(mContext), mOption, NetInfoUtil.getLocalMacAddressFromIp());
        // The result object is filled in before the request. The response converter later fills it
        // in place, so the time set below is the time the request was made, not the time of the
        // reply.
        CmccLocation cmccLocation = new CmccLocation();
        //构建质量报告
        CmccLocationQualityReport report = new CmccLocationQualityReport();
        //是否开启wifi
        report.setWifiAble(DataConverter.isWifiConnected(mContext));
        //网络类型
        report.setNetType(NetInfoUtil.getNetworkMainType(mContext));
        //是否开启gps：仅第一种定位模式按true检测
        if (mOption.getLocationMode() != CmccLocationClientOption.CmccLocationMode.Battery_Saving) {
            // The second argument is false for every location mode except Battery_Saving.
            report.setGPSStatus(DataConverter.isGpsOpen(mContext,false));
        } else {
            report.setGPSStatus(DataConverter.isGpsOpen(mContext,true));
        }

        //开启传感器时返回设备相关传感器信息
        if (mOption.isSensorEnable()) {
            cmccLocation.setSpeed((int) sensor.getSpeed());
            cmccLocation.setAltitude((int) sensor.getAltitude());
            cmccLocation.setBearing(sensor.getBearing());
        }
        // A request that carries any Wi-Fi item is labelled Wi-Fi; only one that has none is
        // labelled cell.
        if (mNetInfo.getWifiItems().size() != 0) {
            cmccLocation.setLocationType(CmccLocation.LOCATION_TYPE_WIFI);
        } else {
            cmccLocation.setLocationType(CmccLocation.LOCATION_TYPE_CELL);
        }

        //gps卫星个数
        report.setGPSSatellites(GeoFenceConstant.GPSCount);

        //信号质量较好的gps个数
        cmccLocation.setSatellites(DataConverter.strongGpsCount);

        cmccLocation.setLocationQualityReport(report);
        cmccLocation.setTime(System.currentTimeMillis());
        mLocationTask = new NetLocationTask(httpTask, this, mContext, cmccLocation).execute();
    }

    /**
     * The class is static, so it keeps no hidden link to the provider; its only way back is the
     * listener it is given.
     */
    private static final class NetLocationTask extends AsyncTask<Void, Void, CmccLocation> {
        JsonHttpTask mLocationTask = null;
        CmccLocationListener mListener = null;
        Context mContext = null;
        PositionDBManger manger = null;
        CmccLocation mLocation = null;

        public NetLocationTask(JsonHttpTask httpTask, CmccLocationListener listener, Context context, CmccLocation location) {
            mLocationTask = httpTask;
            mListener = listener;
            mContext = context;
            mLocation = location;
        }

        @Override
        protected void onCancelled(CmccLocation location) {
            super.onCancelled(location);
            // Stops the network request itself, since cancelling the AsyncTask alone does not end
            // a blocking request.
            mLocationTask.abort();
        }

        @Override
        protected CmccLocation doInBackground(Void... params) {
            DataResponse<JSONObject> resp = mLocationTask.request();
            // Any response code other than 200 is turned into a failure result. That result still
            // reaches the listener, which sends it on without keeping it.
            if (resp.getRespCode() == 200) {
                ResultConverter.netResultToCmccLocation(resp.getResultData(), mLocation);
            }else{
                mLocation.setErrorCode(CmccLocation.ERROR_CODE_FAILURE_LOCATION);
                mLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(CmccLocation.ERROR_CODE_FAILURE_LOCATION));
            }
            return mLocation;
        }

        @Override
        protected void onPostExecute(final CmccLocation location) {
            super.onPostExecute(location);
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
    }

}
