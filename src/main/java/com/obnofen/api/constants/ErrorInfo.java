/*
 * Chinese user-facing descriptions for the SDK's failure cases, one string constant per case. Most
 * are named DESC_ followed by the name of the matching error code. As interface fields they are
 * implicitly public static final, so every user reads the same shared set of messages.
 */
package com.obnofen.api.constants;

public interface ErrorInfo {
    /**
     * The only entry whose name lacks the ERROR_CODE part.
     */
    String DESC_NOT_OPEN_GPS_DEVICE = "未开启GPS";
    String DESC_ERROR_CODE_FAILURE_LOCATION_PERMISSION = "缺少定位权限";
    String DESC_ERROR_CODE_INVALID_PARAMETER = "重要参数为空";
    String DESC_ERROR_CODE_FAILURE_WIFI_INFO = "定位失败，由于设备仅扫描到单个wifi，不能精准的计算出位置信息";
    String DESC_ERROR_CODE_FAILURE_LOCATION_PARAMETER = "获取到的请求参数为空";
    String DESC_ERROR_CODE_FAILURE_CONNECTION = "网络连接异常";
    String DESC_ERROR_CODE_FAILURE_PARSER = "解析XML出错 ";
    String DESC_ERROR_CODE_FAILURE_LOCATION = "定位结果错误";
    String DESC_ERROR_CODE_FAILURE_AUTH = "KEY错误";
    String DESC_ERROR_CODE_UNKNOWN = "其他错误";
    String DESC_ERROR_CODE_FAILURE_INIT = "初始化异常";
    String DESC_ERROR_CODE_SERVICE_FAIL = "定位服务启动失败";
    String DESC_ERROR_CODE_FAILURE_CELL = "错误的基站信息";
    String DESC_ERROR_CODE_FAILURE_NOWIFIANDAP = "网络定位失败，请检查设备是否插入sim卡、开启移动网络或开启了wifi模块";
    String DESC_ERROR_CODE_FAILURE_NOENOUGHSATELLITES = "GPS定位失败，可用卫星数不足";
    String DESC_ERROR_CODE_FAILURE_SIMULATION_LOCATION = "定位位置可能被模拟 ";
    String DESC_ERROR_CODE_AIRPLANEMODE_WIFIOFF = "定位失败，飞行模式下关闭了WIFI开关，请关闭飞行模式或者打开WIFI开关";
    String DESC_ERROR_CODE_NOCGI_WIFIOFF = "定位失败，没有检查到SIM卡，并且关闭了WIFI开关，请打开WIFI开关或者插入SIM卡";
}
