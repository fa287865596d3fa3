package com.obnofen.api.util;

/**
 * 异常信息码转化
 */
public class ErrorInfoUtil {
    /**
     * Maps codes 1 to 17 to messages. Code 8 and any other value, including 0 and negatives, give
     * the generic message.
     */
    public static final String codeToInfo(int code) {
        String info = "其他错误";
        switch (code) {
            case 1:
                info = "重要参数为空";
                break;
            case 2:
                info = "定位失败，由于设备仅扫描到单个wifi，不能精准的计算出位置信息";
                break;
            case 3:
                info = "获取到的请求参数为空";
                break;
            case 4:
                info = "网络连接异常";
                break;
            case 5:
                info = "解析XML出错 ";
                break;
            case 6:
                info = "定位结果错误";
                break;
            case 7:
                info = "KEY错误";
                break;
            case 8:
                info = "其他错误";
                break;
            case 9:
                info = "初始化异常";
                break;
            case 10:
                info = "定位服务启动失败";
                break;
            case 11:
                info = "错误的基站信息";
                break;
            case 12:
                info = "缺少定位权限";
                break;
            case 13:
                info = "网络定位失败，请检查设备是否插入sim卡、开启移动网络或开启了wifi模块";
                break;
            case 14:
                info = "GPS定位失败，可用卫星数不足";
                break;
            case 15:
                info = "定位位置可能被模拟 ";
                break;
            case 16:
                info = "定位失败，飞行模式下关闭了WIFI开关，请关闭飞行模式或者打开WIFI开关";
                break;
            case 17:
                info = "定位失败，没有检查到SIM卡，并且关闭了WIFI开关，请打开WIFI开关或者插入SIM卡";
                break;
            default:
                break;
        }
        return info;
    }
}
