/*
 * Bridges a location client into a WebView. defineObject exposes this object to page script. Each
 * watchPosition call stores the callback name and, on the main thread, creates the client once and
 * starts locating. Each result is turned into JSON and passed to the stored callback. clearWatch
 * drops any queued start, releases the client and removes the script object, so defineObject must
 * run again before the page can call in.
 */
package com.welbelio.assistantloc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5辅助定位：向网页注入名为{@link #JS_NAME}的JavaScript对象。
 * 网页调用 watchPosition(callback) 开始定位，每次定位结果以
 * callback({errorCode, errorInfo, latitude, longitude, accuracy, address, time}) 回到网页；
 * errorCode不为0时为定位错误。clearWatch停止定位并释放客户端。
 */
public class AsstitantLoctionJs implements CmccLocationListener {
    public static final String JS_NAME = "CmccLocation";

    private final Context mContext;
    private final WebView mWebView;
    /**
     * Bound to the main looper; watchPosition posts its work here, and clearWatch removes whatever
     * is still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CmccLocationClient mClient;
    /**
     * Script expression called as a function with the result; "onFix" becomes onFix({...}).
     */
    private String mCallback;

    public AsstitantLoctionJs(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void defineObject() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, JS_NAME);
    }

    /**
     * 网页调用，在JavaBridge线程上执行，定位在主线程开始
     */
    @JavascriptInterface
    public void watchPosition(final String callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A later call replaces the callback, so only the newest one receives results.
                mCallback = callback;
                // The client is created once and then reused, so repeated calls start it again
                // instead of adding more listeners.
                if (mClient == null) {
                    mClient = new CmccLocationClient(mContext);
                    mClient.setLocationOption(new CmccLocationClientOption());
                    mClient.setLocationListener(AsstitantLoctionJs.this);
                }
                mClient.startLocation();
            }
        });
    }

    public void clearWatch() {
        // Drops a watchPosition that is still queued; if it ran after this point it would create a
        // new client.
        mHandler.removeCallbacksAndMessages(null);
        mCallback = null;
        if (mClient != null) {
            mClient.unRegisterLocationListener(this);
            mClient.stopLocation();
            mClient.destory();
            mClient = null;
        }
        mWebView.removeJavascriptInterface(JS_NAME);
    }

    @Override
    public void onLocationChanged(CmccLocation location) {
        // Results that arrive after clearWatch, or before any watchPosition, are dropped.
        if (mCallback == null || location == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", location.getErrorCode());
            result.put("errorInfo", location.getErrorInfo());
            // Coordinates, address and time are added only on success; on error the page receives
            // just errorCode and errorInfo.
            if (location.getErrorCode() == CmccLocation.LOCATION_SUCCESS) {
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("accuracy", location.getAccuracy());
                result.put("address", location.getAddress());
                result.put("time", location.getTime());
            }
        } catch (JSONException e) {
            // If the JSON cannot be built, this result produces no callback.
            return;
        }
        mWebView.evaluateJavascript(mCallback + "(" + result + ")", null);
    }
}
