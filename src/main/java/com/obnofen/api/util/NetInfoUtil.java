/*
 * Gathers the radio environment into a NetInfo: visible cells, optionally Wi-Fi scan results, and
 * the active network type, plus a separate MAC lookup. getNetInfo is the asynchronous path. It may
 * start a Wi-Fi scan and wait for the scan-results broadcast, then builds the NetInfo through
 * getNormalInfo and posts it to the caller's handler, where the single static callback receives
 * it. Because the callback is one static field, setting it replaces any earlier one for every
 * caller, and when none is set the result is dropped.
 */
package com.obnofen.api.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.NetInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取基站、Wi-Fi及网络类型信息
 */
public class NetInfoUtil {

    /**
     * Shared by every getNetInfo call and read on the handler thread at delivery time, not at
     * request time, so swapping it while a scan is pending redirects that result.
     */
    private static OnWifiChangedCallback mOnWifiChangedCallback;

    public interface OnWifiChangedCallback {
        void onWifiChanged(NetInfo netInfo);
    }

    public static void setOnWifiChangedCallback(OnWifiChangedCallback callback) {
        mOnWifiChangedCallback = callback;
    }

    /**
     * 读取当前的基站和Wi-Fi扫描结果（wifiScan为false时不带Wi-Fi）
     */
    public static NetInfo getNormalInfo(Context context, boolean wifiScan) {
        NetInfo netInfo = new NetInfo();
        // Cells are added whatever wifiScan is; a permission error or a null cell list leaves the
        // cell list empty.
        addCells(context, netInfo);
        if (wifiScan) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Only SecurityException is caught; in that case the NetInfo still carries cells and
            // the network type but no Wi-Fi items.
            try {
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    for (ScanResult result : results) {
                        // Each scan result becomes one WifiItem holding SSID, BSSID and level,
                        // with no filtering or de-duplication.
                        netInfo.addWifiItem(new NetInfo.WifiItem(result.SSID, result.BSSID, result.level));
                    }
                }
            } catch (SecurityException e) {
                LogUtil.warn("no permission for wifi scan results", e);
            }
        }
        netInfo.setNetType(getNetworkMainType(context));
        return netInfo;
    }

    /**
     * 请求一次新的Wi-Fi扫描，扫描结果到达后在handler上把NetInfo交给回调；
     * 不能扫描或不等待结果时立即交出当前信息
     */
    public static void getNetInfo(final Context context, final boolean wifiScan, boolean onceLatest,
                                  final Handler handler, boolean waitResults) {
        // Registering and unregistering must use the same context object, so both go through this
        // one application context.
        final Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // A scan is awaited only when the caller waits, wants Wi-Fi or the latest fix, and Wi-Fi
        // is enabled. When onceLatest is true but wifiScan is false, a scan is still awaited, yet
        // the delivered NetInfo has no Wi-Fi items because deliver passes wifiScan on.
        if (waitResults && (wifiScan || onceLatest) && wifiManager.isWifiEnabled()) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Unregisters on the first broadcast, so each receiver delivers at most once.
                    appContext.unregisterReceiver(this);
                    deliver(appContext, wifiScan, handler);
                }
            };
            appContext.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // When the scan starts, delivery is left to the receiver and this method returns
            // immediately.
            if (wifiManager.startScan()) {
                return;
            }
            // When the scan did not start, no broadcast will come, so the receiver is removed and
            // the current results are delivered at once.
            appContext.unregisterReceiver(receiver);
        }
        deliver(appContext, wifiScan, handler);
    }

    private static void deliver(final Context context, final boolean wifiScan, Handler handler) {
        // The NetInfo is built on the calling thread, or in onReceive on the scan path; only the
        // callback runs on the handler.
        final NetInfo netInfo = getNormalInfo(context, wifiScan);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the runnable runs; if it is null, the NetInfo is
                // discarded.
                if (mOnWifiChangedCallback != null) {
                    mOnWifiChangedCallback.onWifiChanged(netInfo);
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private static void addCells(Context context, NetInfo netInfo) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cells;
        // Without permission the method returns quietly, leaving the NetInfo without cells and
        // reporting no error.
        try {
            cells = manager.getAllCellInfo();
        } catch (SecurityException e) {
            return;
        }
        if (cells == null) {
            return;
        }
        for (CellInfo cell : cells) {
            NetInfo.CellItem item = new NetInfo.CellItem();
            // LTE maps tac to lac and ci to cid, and GSM and WCDMA map lac and cid directly; rss
            // is the signal strength in dBm.
            if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                item.setMcc(id.getMcc()).setMnc(id.getMnc()).setLac(id.getTac()).setCid(id.getCi())
                        .setRss(((CellInfoLte) cell).getCellSignalStrength().getDbm());
            } else if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                item.setMcc(id.getMcc()).setMnc(id.getMnc()).setLac(id.getLac()).setCid(id.getCid())
                        .setRss(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
            } else if (cell instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                item.setMcc(id.getMcc()).setMnc(id.getMnc()).setLac(id.getLac()).setCid(id.getCid())
                        .setRss(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
            } else if (cell instanceof CellInfoCdma) {
                CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
                // CDMA has no mcc or mnc, so it fills sid, uses the network id as lac and the base
                // station id as cid.
                item.setSid(id.getSystemId()).setLac(id.getNetworkId()).setCid(id.getBasestationId())
                        .setRss(((CellInfoCdma) cell).getCellSignalStrength().getDbm());
            } else {
                // Cell types other than these four are skipped and add no item.
                continue;
            }
            netInfo.addCellItem(item);
        }
    }

    /**
     * 本机网卡的MAC地址，作为定位请求的params
     */
    public static Map<String, String> getLocalMacAddressFromIp() {
        // The map holds at most one "mac" key; it is empty when no interface qualifies or when
        // enumeration fails.
        Map<String, String> params = new HashMap<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Interfaces with no hardware address, and loopback interfaces, are skipped.
                if (mac == null || mac.length == 0 || networkInterface.isLoopback()) {
                    continue;
                }
                // An interface qualifies only if it has a non-loopback address; the first
                // qualifying one in enumeration order wins.
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : mac) {
                            // %02x on a Byte prints it as unsigned, so -1 becomes "ff". For
                            // example, bytes 02 00 00 00 00 01 give "02:00:00:00:00:01".
                            builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
                        }
                        params.put("mac", builder.toString());
                        return params;
                    }
                }
            }
        } catch (Exception e) {
            // Because a found address returns immediately, reaching this point after an exception
            // always yields an empty map.
            LogUtil.warn("no local mac address", e);
        }
        return params;
    }

    /**
     * 当前网络类型：WIFI、MOBILE等，无网络时为空字符串
     */
    public static String getNetworkMainType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }
}
