package com.obnofen.api.location.provider;

import com.obnofen.api.location.CmccLocationListener;

/**
 * @Description : 定位提供逻辑接口类
 */

public interface ILocationProvider {

    /**
     * @Description : 开始获取当前位置
     */
    void startLocation();

    /**
     * @Description : 停止定位
     */
    void stopLocation();

    /**
     * @Description : 释放资源
     */
    void destory();

    /**
     * @Description : 设置定位回调
     */
    void setLocationListener(CmccLocationListener listener);

    /**
     * @Description : 取消定位回调
     */
    void unRegisterLocationListener(CmccLocationListener listener);
}
