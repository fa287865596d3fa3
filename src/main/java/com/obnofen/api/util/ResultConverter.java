/*
 * Translates server JSON into SDK objects. Network-fix answers fill a CmccLocation,
 * reverse-geocode answers add an address, and fence searches append one GeoFence per POI or
 * district. All three check the code field first, and fillAddress is the shared step that copies
 * address fields. Missing keys fall back to org.json defaults (empty strings, and NaN for doubles)
 * rather than causing a failure.
 */
package com.obnofen.api.util;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.DistrictItem;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.fence.PoiItem;
import com.obnofen.api.location.CmccLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 将服务端的应答转换为定位结果和围栏
 * 应答的code为0表示成功，其它值为错误码
 */
public class ResultConverter {

    /**
     * 网络定位应答：location（经纬度、精度、海拔）和可选的address；错误码写入定位结果
     */
    public static void netResultToCmccLocation(JSONObject result, CmccLocation location) {
        // A null answer becomes a parser failure; an answer without a code becomes an unknown
        // error.
        int code = result == null ? CmccLocation.ERROR_CODE_FAILURE_PARSER : result.optInt("code", CmccLocation.ERROR_CODE_UNKNOWN);
        JSONObject position = code == 0 ? result.optJSONObject("location") : null;
        if (position == null) {
            // A success with no location object is turned into a parser failure, so a code of 0
            // never reaches the caller without coordinates. For example, {"code":0} gives
            // ERROR_CODE_FAILURE_PARSER, while {"code":7} keeps 7.
            code = code == 0 ? CmccLocation.ERROR_CODE_FAILURE_PARSER : code;
            location.setErrorCode(code);
            location.setErrorInfo(ErrorInfoUtil.codeToInfo(code));
            return;
        }
        // A missing latitude or longitude becomes NaN, not zero.
        location.setLatitude(position.optDouble("latitude"));
        location.setLongitude(position.optDouble("longitude"));
        // Accuracy falls back to 0 when it is absent.
        location.setAccuracy((float) position.optDouble("accuracy", 0));
        // When altitude is absent, the location's existing altitude is left unchanged.
        if (position.has("altitude")) {
            location.setAltitude(position.optDouble("altitude"));
        }
        // Address data is optional; if it is absent, only the coordinates are set.
        fillAddress(result.optJSONObject("address"), location);
    }

    /**
     * 逆地址解析应答：成功时把地址写入定位结果，失败时定位结果不变
     */
    public static CmccLocation resultToLocation(JSONObject result, CmccLocation location) {
        // A missing code reads as -1 and counts as failure, so the location is returned unchanged.
        if (result != null && result.optInt("code", -1) == 0) {
            fillAddress(result.optJSONObject("address"), location);
        }
        return location;
    }

    /**
     * 围栏搜索应答：每个POI和每个行政区各成一个围栏
     */
    public static void resultToGeoFence(JSONObject result, List<GeoFence> fences) {
        // A failed answer appends nothing, so from the list alone the caller cannot tell a failure
        // from an empty result.
        if (result == null || result.optInt("code", -1) != 0) {
            return;
        }
        JSONArray pois = result.optJSONArray("pois");
        // The null check in the loop condition lets an answer without a "pois" array skip straight
        // to districts.
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            PoiItem item = new PoiItem()
                    .setPoiId(poi.optString("id"))
                    .setPoiName(poi.optString("name"))
                    .setTypeCode(poi.optString("type"))
                    .setProvince(poi.optString("province"))
                    .setCity(poi.optString("city"))
                    .setAdname(poi.optString("adname"))
                    .setAddress(poi.optString("address"))
                    .setTel(poi.optString("tel"))
                    .setLat(poi.optDouble("lat"))
                    .setLon(poi.optDouble("lon"));
            // The fence carries only its PoiItem; type 0 and radius 1000 come from GeoFence's
            // defaults.
            GeoFence fence = new GeoFence();
            fence.setPoiItem(item);
            fences.add(fence);
        }
        JSONArray districts = result.optJSONArray("districts");
        for (int i = 0; districts != null && i < districts.length(); i++) {
            JSONObject district = districts.optJSONObject(i);
            List<DPoint> polyline = new ArrayList<>();
            // The polyline format is "lon,lat;lon,lat", and pairs that do not have exactly two
            // parts are skipped. For example, "116.3,39.9;116.4,39.9" yields DPoint(39.9, 116.3)
            // and DPoint(39.9, 116.4).
            for (String pair : district.optString("polyline").split(";")) {
                String[] lonLat = pair.split(",");
                if (lonLat.length == 2) {
                    // DPoint takes latitude first, so the two parts are swapped. A non-numeric
                    // part throws NumberFormatException out of this method.
                    polyline.add(new DPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
                }
            }
            DistrictItem item = new DistrictItem()
                    .setDistrictName(district.optString("name"))
                    .setAdCode(district.optString("adcode"))
                    .setCityCode(district.optString("citycode"))
                    .setPolyline(polyline);
            GeoFence fence = new GeoFence();
            // Wrapped in an ArrayList so the fence's district list can be extended later.
            fence.setDistrictItemList(new ArrayList<>(Collections.singletonList(item)));
            fences.add(fence);
        }
    }

    private static void fillAddress(JSONObject address, CmccLocation location) {
        // A null address leaves every address field of the location unchanged.
        if (address == null) {
            return;
        }
        // A missing key overwrites an earlier value with an empty string.
        location.setAddress(address.optString("address"));
        location.setCountry(address.optString("country"));
        location.setProvince(address.optString("province"));
        location.setCity(address.optString("city"));
        location.setDistrict(address.optString("district"));
        location.setStreet(address.optString("street"));
        location.setStreetNum(address.optString("streetNum"));
        location.setCityCode(address.optString("cityCode"));
        location.setAdCode(address.optString("adCode"));
        location.setPoiName(address.optString("poiName"));
        location.setAoiName(address.optString("aoiName"));
    }
}
