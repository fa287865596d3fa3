/*
 * Holds one upload record: client and network descriptors, device identifiers, the time and
 * position of a fix, and the Wi-Fi and cell lists seen at that moment. The strings start empty and
 * both lists start as empty ArrayLists, so a fresh bean has no null fields. The list getters
 * return the live list, so callers can add to it directly, and the list setters replace the
 * reference rather than copying.
 */
package com.obnofen.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小样本上传数据：一次GPS定位结果及定位时的扫描信息
 */
public class UploadDataBean {
    private String userAgent = "";
    private String network = "";
    private String version = "";
    private String imei = "";
    private String imsi = "";
    private long time;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Uses NetInfo's item types, so WifiItem and CellItem objects built by NetInfoUtil can be
     * placed here directly.
     */
    private List<NetInfo.WifiItem> wlans = new ArrayList<>();
    private List<NetInfo.CellItem> cellinfos = new ArrayList<>();

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public List<NetInfo.WifiItem> getWlans() {
        return wlans;
    }

    public void setWlans(List<NetInfo.WifiItem> wlans) {
        this.wlans = wlans;
    }

    public List<NetInfo.CellItem> getCellinfos() {
        return cellinfos;
    }

    public void setCellinfos(List<NetInfo.CellItem> cellinfos) {
        this.cellinfos = cellinfos;
    }
}
