package com.obnofen.api.location;

/**
 * 定位回调接口
 */
public interface CmccLocationListener {

    /**
     * 定位结果回调，错误时errorCode不为0
     */
    void onLocationChanged(CmccLocation location);
}
