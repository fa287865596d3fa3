package com.obnofen.api.fence;

import java.util.List;

/**
 * 地理围栏创建结果回调
 */
public interface GeoFenceListener {

    /**
     * @param geoFenceList 当前的围栏列表
     * @param errorCode    0成功，1未搜索到，5半径错误，16经纬度错误
     * @param customId     自定义ID
     */
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
