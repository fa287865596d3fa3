/*
 * Wraps SDK initialization and a location manager behind start, stop, option and background-mode
 * calls. The constructor asks the SDK to initialize with this object as provider and creates the
 * manager only on success. When initialization failed, startLocation reports the init code to
 * listeners as an error location instead of starting. The started flag is raised only after the
 * manager starts and is cleared by every stop.
 */
package com.obnofen.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.util.ErrorInfoUtil;

/**
 * Location SDK client
 *
*/
public class CmccLocationClient extends BaseContextProvider {
    private int mInitCode = 0;
    /**
     * 定位选项
     */
    CmccLocationClientOption mOption = new CmccLocationClientOption();
    private LocationManager mLocationManager = null;
    /**
     * 启动状态
     */
    private boolean mStarted = false;

    public CmccLocationClient(Context context) {
        super(context);
        // The code returned here is kept and later reported as the error code of the failure
        // location.
        mInitCode = LocationSDK.onCreate(context, this);
        if(mInitCode == CmccLocation.LOCATION_SUCCESS){
            mLocationManager = new LocationManager(context);
        }
    }

    @Override
    public void startLocation() {
        // On failure the manager was never created, so this branch must return before touching it;
        // listeners receive a location carrying the init code and its mapped message.
        if (mInitCode != CmccLocation.LOCATION_SUCCESS) {//初始化失败
            CmccLocation loc = new CmccLocation();
            loc.setErrorCode(mInitCode);
            loc.setErrorInfo(ErrorInfoUtil.codeToInfo(mInitCode));
            notifyLocationChange(loc);
            return;
        }
        mLocationManager.startLocation();
        mStarted = true;
    }

    @Override
    public void stopLocation() {
        if (null != mLocationManager) {
            mLocationManager.stopLocation();
        }
        // Cleared even when no manager exists, so isStarted reads false after any stop.
        mStarted = false;
    }

    @Override
    public void destory() {
        // Only tears down SDK state; it neither stops the manager nor changes the started flag.
        LocationSDK.onDestroy();
    }

    /**
     * 为定位客户端设置定位参数类
     *
     * @param option
     */
    public void setLocationOption(CmccLocationClientOption option) {
        mLocationManager.setOption(option);
    }

    /**
     * 获取定位参数类
     */
    public CmccLocationClientOption getLocationOption() {
        return mLocationManager.getLocationOption();
    }

    /**
     * 获取最近一次的定位结果
     */
    public CmccLocation getLastKnownLocation() {
        if (null != mLocationManager) {
            return mLocationManager.getLastKnownLocation();
        } else {
            return null;
        }
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        return "1.0";
    }

    /**
     * 判断定位SDK是否在定位中
     */
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 设置API Key
     */
    public static void setApiKey(String key) {
        LocationSDK.setApiKey(key);
    }

    /**
     * h5定位
     */
    public void startAssistantLocation(WebView webView) {
        if (null != mLocationManager) {
            mLocationManager.startAssistantLocation(webView);
        }
    }

    /**
     * 停止h5定位
     */
    public void stopAssistantLocation() {
        if (null != mLocationManager) {
            mLocationManager.stopAssistantLocation();
        }
    }

    /**
     * 开启后台定位
     * @param id
     * @param notification
     */
    public void enableBackgroundLocation(int id, Notification notification) {
        try {
            // Runs only on API 26 (Android O) or later with a manager present; anything thrown is
            // swallowed, so the caller gets no signal of failure.
            if (null != mLocationManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLocationManager.enableBackgroundLocation(id, notification);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 关闭后台定位
     */
    public void disableBackgroundLocation(boolean showNotification) {
        try {
            if (null != mLocationManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLocationManager.disableBackgroundLocation(showNotification);
            }
        } catch (Throwable e) {

        }
    }
}
