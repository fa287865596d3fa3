/*
 * Keeps process-wide static SDK state shared by every caller. The first successful onCreate reads
 * the API and secret keys and starts CmccService. After that, each onCreate pushes its client onto
 * a stack and each onDestroy pops one. When the pop empties the stack and that client's option
 * asks to kill the process, the service is stopped. Calls must pair up: onDestroy with no matching
 * onCreate pops an empty ArrayDeque, which throws NoSuchElementException.
 */
package com.obnofen.api.application;

import android.content.Context;
import android.content.Intent;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.service.CmccService;
import com.obnofen.api.util.AppInfoUtil;

import java.util.ArrayDeque;
import java.util.Deque;

public class LocationSDK {
    /**
     * Set only after both keys are read and the service starts without an exception, so a failed
     * onCreate is retried in full on the next call.
     */
    private static boolean INITED = false;
    private static String API_KEY = "";
    private static String SECRET_KEY = "";
    private static Context mContext = null;
    /**
     * Its size is the number of onCreate calls not yet matched by an onDestroy.
     */
    private static Deque<CmccLocationClient> mClientStack = new ArrayDeque<>();

    public static int onCreate(Context context, CmccLocationClient client) {
        if (context == null) {
            return CmccLocation.ERROR_CODE_INVALID_PARAMETER;
        } else {
            // Stored before the init check, so even a call that then returns an error code
            // replaces the context.
            mContext = context.getApplicationContext();
            if (!INITED) {
                try {
                    API_KEY = AppInfoUtil.readApiKey(context);
                    SECRET_KEY = AppInfoUtil.readSecretKey(context);

                    try {
                        context.startService(new Intent(context, CmccService.class));
                    } catch (Exception serviceException) {
                        return CmccLocation.ERROR_CODE_SERVICE_FAIL;
                    }

                    INITED = true;
                } catch (Exception initException) {
                    return CmccLocation.ERROR_CODE_FAILURE_INIT;
                }
            }

            // ArrayDeque rejects null elements, so a null client throws NullPointerException here
            // instead of being stored.
            mClientStack.push(client);
            return CmccLocation.LOCATION_SUCCESS;
        }
    }

    public static void onDestroy() {
        CmccLocationClient client = mClientStack.pop();
        if (mClientStack.size() == 0 && client != null) {
            CmccLocationClientOption option = client.getLocationOption();
            if (option.isKillProcess() && mContext != null) {
                mContext.stopService(new Intent(mContext, CmccService.class));
            }
        }

    }

    /**
     * The application context of the last onCreate call, or null before any.
     */
    public static Context getContext() {
        return mContext;
    }

    public static String getApiKey() {
        return API_KEY;
    }

    public static void setApiKey(String apiKey) {
        API_KEY = apiKey;
    }

    public static String getSecretKey() {
        return SECRET_KEY;
    }

    public static void setSecretKey(String secretKey) {
        SECRET_KEY = secretKey;
    }
}
