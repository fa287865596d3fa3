package com.welbelio.fence;

/**
 * 围栏及定位共用的常量
 */
public class GeoFenceConstant {
    /**
     * 最近一次GPS状态中看到的卫星数
     */
    public static int GPSCount = 0;
}
