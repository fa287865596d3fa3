/*
 * Builds ready-to-send encrypted JSON POST tasks for three server endpoints. Each call makes a new
 * task carrying the SDK API key and a millisecond timestamp. The caller still has to set the body
 * and call request().
 */
package com.obnofen.api.requester.factory;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.constants.RequestMethod;
import com.obnofen.api.requester.request.JsonHttpTask;

/**
 *
 * 请求创建类
 *
 */
public class LocationRequestFactory {

    /**
     * 获取小样本request请求体
     */
    public static JsonHttpTask createStudySelfRequest(){
        // The ts header holds the time the task is built, not the time request() is later called.
        long timeStamp = System.currentTimeMillis();

        // The cast is needed because the builder methods return IHttpTask; passing true makes
        // JsonHttpTask AES-decrypt the response with the SDK secret key.
        JsonHttpTask task = (JsonHttpTask)new JsonHttpTask(true)
                        .url("http://api.example:9876/fpp/upload.htm")
                        .header("Content-Type", "text/html")
                        .header("key", LocationSDK.getApiKey())
                        .header("ts", timeStamp + "")
                        .method(RequestMethod.POST);
        // No body is set here, so a POST sent as is writes nothing to the output stream.
        return task;
    }

    /**
     * 获取定位请求体
     */
    public static JsonHttpTask createGeoRequest(){
        long timeStamp = System.currentTimeMillis();

        JsonHttpTask task = (JsonHttpTask)new JsonHttpTask(true)
                        .url("http://api.example:9876/fpp/adlocation.htm")
                        .header("Content-Type", "text/html")
                        .header("key", LocationSDK.getApiKey())
                        .header("ts", timeStamp + "")
                        .method(RequestMethod.POST);
        return task;
    }

    /**
     * 获取围栏请求体
     */
    public static  JsonHttpTask createGeoFenceRequest(){
        long timeStamp = System.currentTimeMillis();
        // Same as the other factories, except that the key is read once into a local before the
        // chain.
        String apiKey = LocationSDK.getApiKey();
        JsonHttpTask task = (JsonHttpTask)new JsonHttpTask(true)
                        .url("http://api.example:9876/fpp/location.htm")
                        .header("Content-Type", "text/html")
                        .header("key", apiKey)
                        .header("ts", timeStamp + "")
                        .method(RequestMethod.POST);
        return task;
    }
}
