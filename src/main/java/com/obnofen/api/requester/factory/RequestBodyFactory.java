/*
 * Turns collected cell, Wi-Fi and position data into encrypted JSON request bodies.
 * selfLearningBody builds a batch of upload records under "uprecs", and locationBody builds a
 * single location query. Both take their "clientInfo" block from netJson and end in bodyToByte,
 * which AES-encrypts the JSON text with the SDK secret key and returns the UTF-8 bytes of the
 * result. A JSONException is printed and whatever was built up to that point is still encrypted;
 * an encryption failure yields an empty array.
 */
package com.obnofen.api.requester.factory;

import android.text.TextUtils;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.util.AESCrypt;
import com.obnofen.api.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求体创建工厂
 *
 */
public class RequestBodyFactory {

    /**
     * 创建小样本上传请求体
     */
    public static byte[] selfLearningBody(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> beans){
        JSONObject learnSelf = new JSONObject();
        try {
            // false leaves the IMEI out of the batch upload's client info.
            learnSelf.putOpt("clientInfo", netJson(netInfo, deviceInfo, false));

            JSONArray objects = new JSONArray();
            for( UploadDataBean bean : beans){
                JSONObject record = new JSONObject();

                // With an empty IMSI the record gets no "cellInfos" key at all, whereas
                // locationBody then falls back to each cell's own codes.
                String imsi = deviceInfo.getIMSI();
                if( !TextUtils.isEmpty(imsi)){

                    JSONArray cellInfos = new JSONArray();

                    for(NetInfo.CellItem cellItem : bean.getCellinfos()){
                        JSONObject cellObj = new JSONObject();
                        // mcc and mnc come from the device IMSI, not from the cell, so every cell
                        // in the list gets the same pair. The IMSI needs at least 5 characters,
                        // the first 5 being digits: an IMSI starting "31026" gives mcc 310 and mnc
                        // 26.
                        cellObj.putOpt("mcc",Integer.parseInt(imsi.substring(0,3)));
                        String mncStr = imsi.substring(3,5);
                        int mnc ;
                        // A leading zero is dropped by parsing only the second digit, e.g. "05"
                        // gives mnc 5.
                        if( mncStr.startsWith("0")){
                            mnc = Integer.parseInt(mncStr.substring(1,2));
                        }else{
                            mnc = Integer.parseInt(mncStr);
                        }
                        // 设置mnc,lac, cid, sid, rss
                        cellObj.putOpt("mnc", mnc);
                        cellObj.putOpt("lac", cellItem.getLac());
                        cellObj.putOpt("cid", cellItem.getCid());
                        // A sid of 0 is treated as absent and the key is omitted.
                        if( cellItem.getSid() != 0){
                            cellObj.putOpt("sid", cellItem.getSid());
                        }
                        // Only a negative signal strength is sent; 0 or a positive value leaves
                        // "rss" out.
                        if( cellItem.getRss() < 0){
                            cellObj.putOpt("rss", cellItem.getRss());
                        }
                        cellInfos.put(cellObj);
                    }

                    record.put("cellInfos",cellInfos);
                }

                JSONArray wlans = new JSONArray();
                for(NetInfo.WifiItem item : bean.getWlans()){
                    JSONObject wifiObj = new JSONObject();
                    // Networks with an empty or null name are skipped, so "wlans" may be an empty
                    // array.
                    if( !TextUtils.isEmpty(item.getWlanName())){
                        wifiObj.putOpt("wlanName", item.getWlanName());
                        wifiObj.putOpt("wlanId", item.getWlanId());
                        wifiObj.putOpt("wlanRss", item.getWlanRss());
                        wlans.put(wifiObj);
                    }
                }
                record.putOpt("wlans", wlans);
                record.putOpt("time", bean.getTime());

                // Position is always added to a batch record, even when its values are zero.
                JSONObject locationInfo = new JSONObject();
                locationInfo.putOpt("altitude", bean.getAltitude());
                locationInfo.putOpt("latitude", bean.getLatitude());
                locationInfo.putOpt("longitude", bean.getLongitude());
                record.putOpt("locationInfo", locationInfo);

                objects.put(record);
            }
            learnSelf.putOpt("uprecs", objects);
        } catch (JSONException e) {
            // A JSONException stops building at that point; the partial object is still encrypted
            // and returned.
            e.printStackTrace();
        }
        return bodyToByte(learnSelf.toString());
    }

    /**
     * 创建user JSON体
     * @param isLocation 是否为定位请求, 定位请求附带imei
     */
    private static JSONObject netJson(NetInfo netInfo, DeviceInfo deviceInfo, boolean isLocation) throws JSONException {

        JSONObject clientInfo = new JSONObject();
        // "version" is a fixed "1.0" in every request.
        clientInfo.putOpt("userAgent", deviceInfo.getOs());
        clientInfo.putOpt("network",netInfo.getNetType());
        clientInfo.putOpt("version","1.0");
        if( isLocation){
            clientInfo.putOpt("imei", deviceInfo.getIMEI());
        }
        return clientInfo;
    }

    /**
     * 加密
     * @param bodyJson 待加密原始数据
     * @return 加密结果
     */
    private static byte[] bodyToByte( String bodyJson){
        try {
            // The plain JSON is logged before it is encrypted.
            LogUtil.info(bodyJson);
            // The encrypted result is a String, so it is turned into bytes here; the request sends
            // these UTF-8 bytes of that text.
            byte[] encode = AESCrypt.aesEncrypt(bodyJson, LocationSDK.getSecretKey()).getBytes("UTF-8");
            return encode;
        } catch (UnsupportedEncodingException e) {
            // On any failure an empty array is returned, and BaseHttpTask then sends a POST with a
            // zero-length body.
            return new byte[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 构造定位请求体
     * @param netInfo 网络信息，包括基站和wifi信息
     * @param deviceInfo 设备信息
     * @param netOption 位置属性，其中包含了位置信息
     * @return 返回字节序结果
     */
    public static byte[] locationBody(NetInfo netInfo, DeviceInfo deviceInfo, NetOption netOption, Map<String, String> param){
        JSONObject body = new JSONObject();
        try {
            // true adds the IMEI to the client info for location requests.
            body.putOpt("clientInfo", netJson(netInfo, deviceInfo, true));
            body.putOpt("needAddress", netOption.isNeedAddress());
            // Coordinates are requested in the GCJ system in every case.
            body.putOpt("coord", "GCJ");

            String imsi = deviceInfo.getIMSI();

            // With an IMSI, mcc and mnc come from its first 5 digits as in selfLearningBody; this
            // branch iterates the cell list without a null check.
            if( !TextUtils.isEmpty(imsi)){

                JSONArray cellInfoArray = new JSONArray();

                for( NetInfo.CellItem cell : netInfo.getCellItems()){
                    // 设置mcc, mnc, lac, cid, sid, rss
                    JSONObject cellObj = new JSONObject();
                    cellObj.putOpt("mcc",Integer.parseInt(imsi.substring(0,3)));
                    String mncStr = imsi.substring(3,5);
                    int mnc ;
                    if( mncStr.startsWith("0")){
                        mnc = Integer.parseInt(mncStr.substring(1,2));
                    }else{
                        mnc = Integer.parseInt(mncStr);
                    }
                    cellObj.putOpt("mnc", mnc);
                    cellObj.putOpt("lac", cell.getLac());
                    cellObj.putOpt("cid", cell.getCid());
                    if( cell.getSid() != 0){
                        cellObj.putOpt("sid", cell.getSid());
                    }
                    if( cell.getRss() < 0){
                        cellObj.putOpt("rss", cell.getRss());
                    }
                    cellInfoArray.put(cellObj);
                }

                body.putOpt("cellInfos", cellInfoArray);
            }else {
                JSONArray cellInfoArray = new JSONArray();

                // Without an IMSI, each cell's own mcc and mnc are used; a null or empty list
                // gives an empty "cellInfos" array.
                if( netInfo.getCellItems() != null && netInfo.getCellItems().size()!= 0){
                    for( NetInfo.CellItem cell : netInfo.getCellItems()){
                        JSONObject cellObj = new JSONObject();
                        cellObj.putOpt("mnc", cell.getMnc());
                        cellObj.putOpt("mcc", cell.getMcc());
                        cellObj.putOpt("lac", cell.getLac());
                        cellObj.putOpt("cid", cell.getCid());
                        if( cell.getSid() != 0){
                            cellObj.putOpt("sid", cell.getSid());
                        }
                        if( cell.getRss() < 0){
                            cellObj.putOpt("rss", cell.getRss());
                        }
                        cellInfoArray.put(cellObj);
                    }

                }
                body.putOpt("cellInfos", cellInfoArray);

            }

            // Only a positive latitude adds "locationInfo"; 0 or any negative value omits the
            // block.
            if( netOption.getLatitude() > 0){
                JSONObject locationInfo = new JSONObject();
                locationInfo.putOpt("latitude", netOption.getLatitude());
                locationInfo.putOpt("longitude", netOption.getLongitude());
                locationInfo.putOpt("altitude", netOption.getAltitude());
                body.putOpt("locationInfo", locationInfo);
            }
            JSONArray wlanArray = new JSONArray();
            // Unlike selfLearningBody, every Wi-Fi entry is sent, even one with an empty name.
            for( NetInfo.WifiItem wifi : netInfo.getWifiItems()){
                JSONObject wifiObj = new JSONObject();
                wifiObj.putOpt("wlanName", wifi.getWlanName());
                wifiObj.putOpt("wlanId", wifi.getWlanId());
                wifiObj.putOpt("wlanRss", wifi.getWlanRss());
                wlanArray.put(wifiObj);
            }
            body.putOpt("wlans", wlanArray);


            JSONObject paramObj = new JSONObject();
            if( param != null && !param.isEmpty()){
                for(Map.Entry<String, String> item : param.entrySet()){
                    // putOpt skips an entry whose key or value is null.
                    paramObj.putOpt(item.getKey(), item.getValue());
                }
            }
            // "params" is always present, as an empty object when no map or an empty map is given.
            body.putOpt("params", paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bodyToByte(body.toString());
    }
}
