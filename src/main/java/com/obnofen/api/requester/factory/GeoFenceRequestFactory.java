/*
 * Builds the reverse-geocoding POST request aimed at the regeo endpoint on the server's lon/lat
 * port, with the API key and a timestamp sent as headers.
 */
package com.obnofen.api.requester.factory;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.request.JsonHttpTask;

/**
 *
 * 逆地址解析请求创建类
 *
 */
public class GeoFenceRequestFactory {

    /**
     * 获取逆地址解析请求
     */
    public static JsonHttpTask createRegeoRequest(){
        // Read once when the task is built, so the ts header records build time rather than send
        // time.
        long timeStamp = System.currentTimeMillis();

        // The API key is read at each call, so a key set after startup is still picked up.
        JsonHttpTask task = (JsonHttpTask)new JsonHttpTask(true)
                        .url(SDKConstant.SERVER_URL + ":" + SDKConstant.LON_LNG_PORT + "/fpp/regeo.htm")
                        .header("Content-Type", "text/html")
                        .header("key", LocationSDK.getApiKey())
                        .header("ts", timeStamp + "")
                        .method(RequestMethod.POST);
        return task;
    }
}
