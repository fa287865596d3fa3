/*
 * Static helpers build JsonHttpTask requests and return them unexecuted for the caller to run.
 * Location and self-learning requests get a body built by RequestBodyFactory. Geofence and
 * reverse-geocoding requests take the caller's parameter map through param.
 */
package com.obnofen.api.service;

import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.factory.GeoFenceRequestFactory;
import com.obnofen.api.requester.factory.LocationRequestFactory;
import com.obnofen.api.requester.factory.RequestBodyFactory;
import com.obnofen.api.requester.request.JsonHttpTask;

import java.util.List;
import java.util.Map;

/**
 * 逻辑代码类
 */
public class LocationServcie {
    private static final String tempLocationData = "3N4eYEFmkxK4322Vc8sHMAuzKxAcerMGbNjRbIdL5wMlYARJeBX6CbWA5D+ATRYlkdQ0Z3DahIrI\n" +
            "g7M4Tpu5TMx4iCFqPo7YkCUvd4U3112dgXi3z5/qMiT1+tP5QHpOTaMGfTDGq9oBBarVpflVzePq\n" +
            "CGuy9ueinEBL1GZcu0/YkZ29r+lNPBqGZdCqje4QNdJejD9wxFD4ZE+w8fRaINfjpklEwFEasbad\n" +
            "xMC8byb2IuU5wBtCNgk7UrE+xjXabFP1g2t+KOYUd/J3qtSHfs27zsk3IcC1i1AE8uaxb5MF0Eja\n" +
            "eTOvDAeW/iuF72Ck93tpvVFj9o8+ttI3imJ5NQcBQdlvxIAypbNXubtuOx7+K15G9SjGokEIKSIk\n" +
            "/8RysS2Z4RmEtCwNFN/oYY5IY0JaLWOZeFg0e4aaUhbUUjviRzsWJmcaR0bf8Wld76dJ561NnaCv\n" +
            "uEDlUL3yW7s4vH0cx3D4LIOxgI+3ICycEOKVIxHCMr2iFZe8dufw/uzuMRUS5xWXl1W0lt6ZCsDR\n" +
            "oZxx0gVyTZF5ISN7WSVjU00reXKGmtpJGAqhKTkoEMQhj5lr2rtgLRD+zQDcXEnu9WO5LsILIVir\n" +
            "5xUadBkokQSO2nSqKmqek3fqI6tVdagCdGjDKM/SZYhyCO6arxKkbnue69H5h3YU3bNeA9rA5NOI\n" +
            "bPbek+wvzztyfstOcBPFkCZ6gsqRTvGIJdWMEchp2EMwiNLecKBYPZwyLQPmr4BfeMcCalWQkOlE\n" +
            "jtLt7gLzRDN8gLgKSYk5bwfb83JZcN7YyK6O9i8XYz6VxjHG5FFhrCbEzyzMsRFn8jfFIzgF";

    /**
     * 获得网络位置信息
     *
     * @param netInfo 包含网络信息的类
     * @param option   定位的参数
     * @return 网络定位请求
     */
    public static JsonHttpTask netLocation(NetInfo netInfo, DeviceInfo deviceInfo, NetOption option, Map<String, String> params) {
        // The body is built from network, device, option and parameter data. The configured task is
        // returned to the caller.
        JsonHttpTask request = LocationRequestFactory.createGeoRequest();
        request.body(RequestBodyFactory.locationBody(netInfo, deviceInfo, option, params));
        return request;
    }

    public static JsonHttpTask uploadLog(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> logs) {
        // The logs list goes into the body together with the given network and device data.
        JsonHttpTask request = LocationRequestFactory.createStudySelfRequest();
		request.body(RequestBodyFactory.selfLearningBody(netInfo, deviceInfo, logs));
        return request;
    }

    /**
     * 获取围栏的网络请求
     */
    public static JsonHttpTask GeofenceRequest(Map<String, String> param) {
        // The parameters are applied through param rather than a body, and are passed on as given.
        JsonHttpTask request = LocationRequestFactory.createGeoFenceRequest();
        request.param(param);
        return request;
    }

    /**
     * 逆地址解析请求
     */
    public static JsonHttpTask RegeoRequest(Map<String, String> param) {
        // Made by GeoFenceRequestFactory, from caller-supplied parameters.
        JsonHttpTask request = GeoFenceRequestFactory.createRegeoRequest();
        // As in GeofenceRequest, no body is set here; only the parameter map is applied.
        request.param(param);
        return request;
    }
}
