/*
 * Shared SDK constants: the key tag names, GPS timing, the server address with its port strings,
 * and a list of GPS flags.
 */
package com.obnofen.api.constants;

import java.util.ArrayList;
import java.util.List;

public interface SDKConstant {
    boolean DEBUG_MODE = false;
    String TAG_API_KEY = "com.obnofen.api.v2.apikey";
    String TAG_SECRET_KEY = "com.obnofen.api.v2.secretkey";
    List<Boolean> GPS_LIST = new ArrayList<>();
    /**
     * 30000 ms is 30 seconds, and the fetch interval below is 1 second.
     */
    long GPS_WAIT_TIME = 30000L;
    long GPS_FETCH_INTERVAL = 1000L;
    String SERVER_URL = "http://location.example";
    String STUDY_SELF_PORT = "9877";
    String LON_LNG_PORT = "9878";
    String GEO_PORT = "9876";
}
