/*
 * Holds the data of one network scan: a list of cell items, a list of Wi-Fi items and a network
 * type string. Both lists start empty and grow only through the add methods, which silently drop
 * null arguments. The getters return the held list objects themselves, so any changes a caller
 * makes to them show up in this NetInfo. DataUploadDBManger writes these items field by field into
 * its tables and rebuilds them from there.
 */
package com.obnofen.api.bean;

import java.util.ArrayList;
import java.util.List;

public class NetInfo {
    private List<CellItem> mCellItems = new ArrayList<>();
    private List<WifiItem> mWifiItems = new ArrayList<>();
    /**
     * Empty rather than null by default, but setNetType stores whatever it is given, including
     * null.
     */
    private String netType = "";

    public NetInfo() {
    }

    public List<CellItem> getCellItems() {
        return this.mCellItems;
    }

    public void addCellItem(CellItem cellItem) {
        if (cellItem != null) {
            this.mCellItems.add(cellItem);
        }

    }

    public List<WifiItem> getWifiItems() {
        return this.mWifiItems;
    }

    public void addWifiItem(WifiItem wifiItem) {
        if (wifiItem != null) {
            this.mWifiItems.add(wifiItem);
        }

    }

    public String getNetType() {
        return this.netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * One Wi-Fi entry made of a name, an id and a signal strength. With the no-argument
     * constructor the fields stay as empty strings and 0 until the setters change them.
     */
    public static class WifiItem {
        private String wlanName = "";
        private String wlanId = "";
        private int wlanRss = 0;

        public WifiItem() {
        }

        public WifiItem(String wlanName, String wlanId, int wlanRss) {
            this.wlanName = wlanName;
            this.wlanId = wlanId;
            this.wlanRss = wlanRss;
        }

        public String getWlanName() {
            return this.wlanName;
        }

        public void setWlanName(String wlanName) {
            this.wlanName = wlanName;
        }

        public String getWlanId() {
            return this.wlanId;
        }

        public void setWlanId(String wlanId) {
            this.wlanId = wlanId;
        }

        public int getWlanRss() {
            return this.wlanRss;
        }

        public void setWlanRss(int wlanRss) {
            this.wlanRss = wlanRss;
        }
    }

    /**
     * One cell entry with six int fields that all default to 0. Each setter returns this so calls
     * can chain. For example, new CellItem().setMcc(1).setMnc(2) gives an item with mcc 1, mnc 2
     * and the other four fields 0.
     */
    public static class CellItem {
        private int mnc;
        private int mcc;
        private int lac;
        private int cid;
        private int rss;
        private int sid;

        public CellItem() {
        }

        public int getMnc() {
            return this.mnc;
        }

        public CellItem setMnc(int mnc) {
            this.mnc = mnc;
            return this;
        }

        public int getMcc() {
            return this.mcc;
        }

        public CellItem setMcc(int mcc) {
            this.mcc = mcc;
            return this;
        }

        public int getLac() {
            return this.lac;
        }

        public CellItem setLac(int lac) {
            this.lac = lac;
            return this;
        }

        public int getCid() {
            return this.cid;
        }

        public CellItem setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public int getRss() {
            return this.rss;
        }

        public CellItem setRss(int rss) {
            this.rss = rss;
            return this;
        }

        public int getSid() {
            return this.sid;
        }

        public CellItem setSid(int sid) {
            this.sid = sid;
            return this;
        }
    }
}
