/*
 * Shared base for location providers: it keeps the Android Context, a listener list, and the
 * fan-out that stores each successful location before delivering it. The listener list is static,
 * so every provider instance registers into and notifies the same list. LocationWrapper's internal
 * listeners therefore receive locations from every provider, not only the one they were registered
 * on.
 */
package com.obnofen.api.location.provider;

import android.content.Context;

import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseContextProvider implements ILocationProvider {
    protected Context mContext = null;

    public static List<CmccLocationListener> mListeners = new CopyOnWriteArrayList<>();

    public BaseContextProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public void setLocationListener(CmccLocationListener listener) {
        if (listener != null) {
            if (mListeners == null) {
                mListeners = new CopyOnWriteArrayList<>();
            }

            mListeners.add(listener);
        }
    }

    @Override
    public void unRegisterLocationListener(CmccLocationListener listener) {
        if (listener != null) {
            if (mListeners == null) {
                mListeners = new CopyOnWriteArrayList<>();
            }

            // Removes only the first equal entry; CopyOnWriteArrayList lets the removal happen
            // during this iteration without a ConcurrentModificationException.
            for (CmccLocationListener item : mListeners) {
                if (item.equals(listener)) {
                    mListeners.remove(listener);
                    break;
                }
            }
        }
    }
    PositionDBManger manger = null;
    /**
     * A successful location replaces the stored one through PositionDBManger before dispatch, so
     * LocationWrapper.getLastLocation reads the latest success. Failures and null are still passed
     * to every listener but not stored.
     */
    protected void notifyLocationChange(CmccLocation location) {
        LogUtil.info("CMLocation","Listener的数量为："+mListeners.size());
        if (location!=null&&location.getErrorCode()== CmccLocation.LOCATION_SUCCESS){
            if(manger == null)
                manger = PositionDBManger.getInstance(mContext);
            manger.clearTable();
            manger.addLocationData(location);
        }


        for (CmccLocationListener item : mListeners) {
            if (item != null) {
                item.onLocationChanged(location);
            }
        }
    }
}
