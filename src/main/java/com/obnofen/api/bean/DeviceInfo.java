/*
 * Holds device identity built by DeviceInfoUtil: an OS description, the IMEI, the IMSI and the API
 * level. The three strings start empty, so a getter returns null only if a setter was given null.
 */
package com.obnofen.api.bean;

/**
 * 设备信息
 */
public class DeviceInfo {
    private String os = "";
    private String imei = "";
    private String imsi = "";
    private int version;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public String getIMSI() {
        return imsi;
    }

    public void setIMSI(String imsi) {
        this.imsi = imsi;
    }

    /**
     * 系统API版本号
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
