/*
 * Fills a DeviceInfo from Build and TelephonyManager; every call reads all values afresh and
 * nothing is cached.
 */
package com.obnofen.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.DeviceInfo;

/**
 * 获取设备信息
 */
public class DeviceInfoUtil {

    /**
     * IMEI和IMSI在系统拒绝读取时（无权限或高版本系统）为空字符串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        // For example, release "13" and model "X" give "Android 13 X".
        info.setOs("Android " + Build.VERSION.RELEASE + " " + Build.MODEL);
        info.setVersion(Build.VERSION.SDK_INT);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, IMEI and IMSI keep their empty defaults.
        if (manager != null) {
            // Separate try blocks mean that a failure to read the IMEI still lets the IMSI be
            // read.
            try {
                info.setIMEI(nonNull(manager.getDeviceId()));
            } catch (Exception e) {
                info.setIMEI("");
            }
            try {
                info.setIMSI(nonNull(manager.getSubscriberId()));
            } catch (Exception e) {
                info.setIMSI("");
            }
        }
        return info;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
