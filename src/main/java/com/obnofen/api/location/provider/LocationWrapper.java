/*
 * Coordinates GPSProvider and NetProvider according to a LocationOption. startLocation picks GPS
 * only, network only, or high accuracy; in high accuracy a recent GPS fix is copied into the
 * network request, and the wrapper may poll on a main-thread handler until one arrives. Two
 * private listeners record the latest GPS and network results. Calling setOption before
 * startLocation passes converted options to both providers; otherwise mOption and the providers
 * keep their own defaults.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.OptionConverter;

public class LocationWrapper extends BaseContextProvider implements Runnable {
    private final LocationOption DEF_OPTION = new LocationOption();
    private LocationOption mOption = DEF_OPTION;

    GPSProvider mGPSProvider = null;
    NetProvider mNetProvider = null;
    CmccLocation mLastGpsLocation = null;
    CmccLocation mLastNetLocation = null;
    Handler mHandler = null;

    //timestamp when waiting for GPS started
    private long mLastStartTime = 0;

    /**
     * Reads the position that BaseContextProvider.notifyLocationChange stores on each success, so
     * it may come from either provider.
     */
    public CmccLocation getLastLocation() {
        if(manger == null)
            manger = PositionDBManger.getInstance(mContext);
        return manger.getLocation();
    }

    public LocationWrapper(Context context) {
        super(context);

        mGPSProvider = new GPSProvider(context);
        mNetProvider = new NetProvider(context);

        // Registering on one provider adds to the shared static list, so each listener hears both
        // providers' results and those of any other BaseContextProvider.
        mNetProvider.setLocationListener(mNetListener);
        mGPSProvider.setLocationListener(mGPSListener);

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void startLocation() {
        // True means the system mock-location setting is checked first: if it is on, a
        // simulation-location failure goes to every registered listener and no provider is
        // started.
        if (mOption.isMockEnable()) {
            if (isAllowMockLocation(mContext)) {
                CmccLocation location = new CmccLocation();
                location.setErrorCode(CmccLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION);
                location.setErrorInfo(ErrorInfoUtil.codeToInfo(CmccLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION));
                notifyLocationChange(location);
            } else {
                CmccLocationClientOption.CmccLocationMode mode = mOption.getLocationMode();
                // Modes are compared with equals on the constant, so a null mode matches no branch
                // and nothing starts.
                if (CmccLocationClientOption.CmccLocationMode.Hight_Accuracy.equals(mode)) {
                    highAccuracy();
                } else if (CmccLocationClientOption.CmccLocationMode.Device_Sensors.equals(mode)) {
                    deviceSensor();
                } else if (CmccLocationClientOption.CmccLocationMode.Battery_Saving.equals(mode)) {
                    batterySaving();
                }
            }
        }else {
            CmccLocationClientOption.CmccLocationMode mode = mOption.getLocationMode();
            if (CmccLocationClientOption.CmccLocationMode.Hight_Accuracy.equals(mode)) {
                highAccuracy();
            } else if (CmccLocationClientOption.CmccLocationMode.Device_Sensors.equals(mode)) {
                deviceSensor();
            } else if (CmccLocationClientOption.CmccLocationMode.Battery_Saving.equals(mode)) {
                batterySaving();
            }
        }
    }

    @Override
    public void stopLocation() {
        mGPSProvider.stopLocation();
        mNetProvider.stopLocation();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destory() {
        // Providers, their listeners and handler are released, so the wrapper cannot be restarted
        // afterwards.
        stopLocation();
        // The listeners sit in the static list, so they are removed from it explicitly here;
        // otherwise they would keep receiving results from other providers.
        unRegisterLocationListener(mNetListener);
        unRegisterLocationListener(mGPSListener);
        mGPSProvider.destory();
        mNetProvider.destory();
        mGPSProvider = null;
        mNetProvider = null;
        mHandler = null;
    }

    @Override
    public void run() {
        // Poll step while waiting for GPS. A fresh fix seeds the network request; otherwise the
        // step re-posts every SDKConstant.GPS_FETCH_INTERVAL until GPS_WAIT_TIME has passed since
        // mLastStartTime, then starts the network request without GPS input.
        if (isGpsValid(mLastGpsLocation)) {
            startNetLocation(mLastGpsLocation);
        } else if (System.currentTimeMillis() - mLastStartTime < SDKConstant.GPS_WAIT_TIME) {
            mHandler.postDelayed(this, SDKConstant.GPS_FETCH_INTERVAL);
        } else {
            mNetProvider.startLocation();
        }
    }

    public void setOption(LocationOption option) {
        if (option != null) {
            mOption = option;
            // Each provider gets a newly built GPSOption or NetOption that OptionConverter fills
            // from mOption.
            mGPSProvider.setOption(OptionConverter.locationOptionToGpsOption(mOption, new GPSOption()));
            mNetProvider.setOption(OptionConverter.locationOptionToNetOption(mOption, new NetOption()));
        } else {
            mOption = DEF_OPTION;
            mGPSProvider.setOption(null);
            mNetProvider.setOption(null);
        }
    }

    private boolean isGpsValid(CmccLocation location) {
        if (location == null) return false;
        // Freshness uses the LocationOption interval: with 3000, a fix 2999 ms old is valid and
        // one 3001 ms old is not; a null fix is never valid.
        return System.currentTimeMillis() - location.getTime() <= mOption.getInterval();
    }

    private void startNetLocation(CmccLocation gpsLocation) {
        NetOption netOption = mNetProvider.getOption();
        if(!netOption.isMockEnable()){
            if (isAllowMockLocation(mContext)) {
                CmccLocation location = new CmccLocation();
                location.setErrorCode(CmccLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION);
                location.setErrorInfo(ErrorInfoUtil.codeToInfo(CmccLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION));
                mNetListener.onLocationChanged(location);
            }
        }else{
            // Copies the GPS fix into the network option and applies it again, so the network
            // request carries the GPS latitude, longitude, altitude and accuracy.
            netOption.setLatitude(gpsLocation.getLatitude());
            netOption.setLongitude(gpsLocation.getLongitude());
            netOption.setAltitude(gpsLocation.getAltitude());
            netOption.setAccuracy(gpsLocation.getAccuracy());
            mNetProvider.setOption(netOption);
            mNetProvider.startLocation();
        }
    }

    public static boolean isAllowMockLocation(Context context) {
        boolean canMockPosition = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
        // Any nonzero setting counts as allowed, but on API levels above 22 the result is always
        // false, so the mock checks take effect only on API 22 and below.
        if (canMockPosition && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            canMockPosition = false;
        }
        return canMockPosition;
    }

    private void highAccuracy() {
        // GPS is started first because GPSProvider may notify synchronously; that lets
        // mGPSListener update mLastGpsLocation before the freshness check below.
        mGPSProvider.startLocation();
        if (mOption.isWaitingGps()) {
            if (isGpsValid(mLastGpsLocation)) {
                startNetLocation(mLastGpsLocation);
            } else {
                mLastStartTime = System.currentTimeMillis();
                mHandler.postDelayed(this, SDKConstant.GPS_FETCH_INTERVAL);
            }
        } else {
            if (isGpsValid(mLastGpsLocation)) {
                startNetLocation(mLastGpsLocation);
            } else {
                // Without waiting, a stale or missing GPS fix sends the network request at once,
                // without GPS input.
                mNetProvider.startLocation();
            }
        }
    }

    private void deviceSensor() {
        mGPSProvider.startLocation();
    }

    private void batterySaving() {
        mNetProvider.startLocation();
    }

    CmccLocationListener mGPSListener = new CmccLocationListener() {
        @Override
        public void onLocationChanged(CmccLocation location) {
            // Only locations whose provider is the GPS provider update the cached fix; other
            // results reaching this shared listener are ignored.
            if (android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                mLastGpsLocation = location;
            }
        }
    };

    CmccLocationListener mNetListener = new CmccLocationListener() {
        @Override
        public void onLocationChanged(CmccLocation location) {
            // Records every location that reaches the shared list, including GPS results and the
            // simulation failure passed in from startNetLocation.
            mLastNetLocation = location;
        }
    };
}
