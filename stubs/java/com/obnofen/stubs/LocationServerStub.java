/*
 * STAND-IN, not part of the SDK: a small replacement for the SDK's location server, which can't be
 * had here. It listens on loopback (api.example and location.example map to 127.0.0.1 through
 * stubs/hosts) on the ports the SDK names, decrypts request bodies and encrypts its answers with
 * the SDK's AESCrypt and secret key, and computes every answer from stubs/places.json and from
 * what is uploaded to it:
 *   9876 /fpp/adlocation.htm  position from the known access points and cells (signal-weighted)
 *   9876 /fpp/upload.htm      stores uploaded GPS fixes with their scans: their access points become known
 *   9876 /fpp/location.htm    keyword, nearby (query_type RQBXY) and district (cutom EX046:1) search
 *   9878 /fpp/regeo.htm       reverse geocoding: the nearest address in the data
 */
package com.obnofen.stubs;

import com.obnofen.api.location.provider.GPSProvider;
import com.obnofen.api.util.AESCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServerStub {
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private final JSONObject mData;
    /** access point id (lower case) -> positions it was uploaded with, as {lat, lon} */
    private final Map<String, List<double[]>> mLearned = new HashMap<>();
    private final List<HttpServer> mServers = new ArrayList<>();
    private volatile JSONObject mLastLocationRequest;
    private volatile int mUploadedRecords;
    private volatile int mRegeoRequests;

    public LocationServerStub() throws Exception {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "places.json")), StandardCharsets.UTF_8));
    }

    public LocationServerStub start() throws IOException {
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 9876), 0);
        api.createContext("/fpp/adlocation.htm", exchange -> answer(exchange, true, body -> locate(body)));
        api.createContext("/fpp/upload.htm", exchange -> answer(exchange, true, body -> upload(body)));
        api.createContext("/fpp/location.htm", exchange -> answer(exchange, false, body -> search(query(exchange))));
        HttpServer regeo = HttpServer.create(new InetSocketAddress("127.0.0.1", 9878), 0);
        regeo.createContext("/fpp/regeo.htm", exchange -> answer(exchange, false, body -> regeo(query(exchange))));
        mServers.add(api);
        mServers.add(regeo);
        for (HttpServer server : mServers) {
            server.start();
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : mServers) {
            server.stop(0);
        }
    }

    /** The last decrypted network location request. */
    public JSONObject lastLocationRequest() {
        return mLastLocationRequest;
    }

    public int uploadedRecords() {
        return mUploadedRecords;
    }

    public int regeoRequests() {
        return mRegeoRequests;
    }

    private interface Handler {
        JSONObject handle(JSONObject body) throws Exception;
    }

    /** A body that can't be decrypted or read is answered with 400. */
    private void answer(HttpExchange exchange, boolean encryptedBody, Handler handler) throws IOException {
        int status = 200;
        byte[] out;
        try {
            JSONObject body = null;
            if (encryptedBody) {
                body = new JSONObject(AESCrypt.aesDecrypt(read(exchange.getRequestBody()), SECRET_KEY));
            }
            out = AESCrypt.aesEncrypt(handler.handle(body).toString(), SECRET_KEY).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            out = "bad request".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject locate(JSONObject request) throws Exception {
        mLastLocationRequest = request;
        double[] sum = new double[3];
        int aps = 0;
        JSONArray wlans = request.optJSONArray("wlans");
        for (int i = 0; wlans != null && i < wlans.length(); i++) {
            JSONObject wlan = wlans.getJSONObject(i);
            double[] position = accessPoint(wlan.optString("wlanId"));
            if (position != null) {
                add(sum, position, wlan.optInt("wlanRss", -100));
                aps++;
            }
        }
        double[] cellSum = new double[3];
        int cells = 0;
        JSONArray cellInfos = request.optJSONArray("cellInfos");
        for (int i = 0; cellInfos != null && i < cellInfos.length(); i++) {
            JSONObject cell = cellInfos.getJSONObject(i);
            JSONArray known = mData.getJSONArray("cells");
            for (int k = 0; k < known.length(); k++) {
                JSONObject c = known.getJSONObject(k);
                if (c.getInt("mcc") == cell.optInt("mcc") && c.getInt("mnc") == cell.optInt("mnc")
                        && c.getInt("lac") == cell.optInt("lac") && c.getInt("cid") == cell.optInt("cid")) {
                    add(cellSum, new double[]{c.getDouble("lat"), c.getDouble("lon")}, cell.optInt("rss", -100));
                    cells++;
                }
            }
        }
        JSONObject answer = new JSONObject();
        if (aps == 0 && cells == 0) {
            return answer.put("code", 13);
        }
        if (aps == 1 && cells == 0) {
            return answer.put("code", 2);
        }
        double[] used = aps > 0 ? sum : cellSum;
        double lat = used[0] / used[2];
        double lon = used[1] / used[2];
        answer.put("code", 0).put("location", new JSONObject().put("latitude", lat).put("longitude", lon)
                .put("accuracy", aps > 1 ? 30 : aps == 1 ? 100 : 500));
        if (request.optBoolean("needAddress")) {
            JSONObject address = nearestAddress(lat, lon);
            if (address != null) {
                answer.put("address", address);
            }
        }
        return answer;
    }

    /** Weight grows with signal strength: 10^(rss/20). */
    private static void add(double[] sum, double[] position, int rss) {
        double weight = Math.pow(10, rss / 20.0);
        sum[0] += position[0] * weight;
        sum[1] += position[1] * weight;
        sum[2] += weight;
    }

    private double[] accessPoint(String id) throws Exception {
        JSONArray known = mData.getJSONArray("accessPoints");
        for (int k = 0; k < known.length(); k++) {
            JSONObject ap = known.getJSONObject(k);
            if (ap.getString("bssid").equalsIgnoreCase(id)) {
                return new double[]{ap.getDouble("lat"), ap.getDouble("lon")};
            }
        }
        List<double[]> seen = mLearned.get(id.toLowerCase());
        if (seen == null) {
            return null;
        }
        double[] mean = new double[2];
        for (double[] p : seen) {
            mean[0] += p[0] / seen.size();
            mean[1] += p[1] / seen.size();
        }
        return mean;
    }

    private JSONObject upload(JSONObject request) throws Exception {
        JSONArray records = request.getJSONArray("uprecs");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            JSONObject at = record.getJSONObject("locationInfo");
            JSONArray wlans = record.optJSONArray("wlans");
            for (int w = 0; wlans != null && w < wlans.length(); w++) {
                String id = wlans.getJSONObject(w).getString("wlanId").toLowerCase();
                mLearned.computeIfAbsent(id, k -> new ArrayList<>())
                        .add(new double[]{at.getDouble("latitude"), at.getDouble("longitude")});
            }
        }
        mUploadedRecords += records.length();
        return new JSONObject().put("code", 0).put("count", records.length());
    }

    private JSONObject search(Map<String, String> params) throws Exception {
        String keyword = params.getOrDefault("keywords", "");
        int size = Integer.parseInt(params.getOrDefault("page_num", "10"));
        JSONObject answer = new JSONObject().put("code", 0);
        if ("EX046:1".equals(params.get("cutom"))) {
            JSONArray found = new JSONArray();
            JSONArray districts = mData.getJSONArray("districts");
            for (int i = 0; i < districts.length() && found.length() < size; i++) {
                if (districts.getJSONObject(i).getString("name").equals(keyword)) {
                    found.put(districts.getJSONObject(i));
                }
            }
            return answer.put("districts", found);
        }
        boolean nearby = "RQBXY".equals(params.get("query_type"));
        JSONArray found = new JSONArray();
        JSONArray pois = mData.getJSONArray("pois");
        for (int i = 0; i < pois.length() && found.length() < size; i++) {
            JSONObject poi = pois.getJSONObject(i);
            boolean matches = poi.getString("name").contains(keyword) || poi.getString("type").contains(keyword);
            if (nearby) {
                matches &= GPSProvider.getDistance(Double.parseDouble(params.get("x")), Double.parseDouble(params.get("y")),
                        poi.getDouble("lon"), poi.getDouble("lat")) <= Double.parseDouble(params.get("range"));
            } else {
                matches &= poi.getString("city").equals(params.get("city"));
            }
            if (matches) {
                found.put(poi);
            }
        }
        return answer.put("pois", found);
    }

    private JSONObject regeo(Map<String, String> params) throws Exception {
        mRegeoRequests++;
        String[] lonLat = params.get("location").split(",");
        JSONObject address = nearestAddress(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
        return address == null ? new JSONObject().put("code", 6) : new JSONObject().put("code", 0).put("address", address);
    }

    /** The nearest address of the data within 5 km, or null. */
    private JSONObject nearestAddress(double lat, double lon) throws Exception {
        JSONObject best = null;
        double bestDistance = 5000;
        JSONArray addresses = mData.getJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject a = addresses.getJSONObject(i);
            double d = GPSProvider.getDistance(lon, lat, a.getDouble("lon"), a.getDouble("lat"));
            if (d < bestDistance) {
                bestDistance = d;
                best = a;
            }
        }
        return best;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
