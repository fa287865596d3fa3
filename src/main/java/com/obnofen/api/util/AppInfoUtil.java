/*
 * Reads the API key from the app's manifest meta-data and supplies a fixed secret key.
 */
package com.obnofen.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obnofen.api.constants.SDKConstant;

/**
 * 用来获取manifest中的AppKey信息
 */
public class AppInfoUtil {
    /**
     * 获取api_key
     */
    public static final String readApiKey(Context ctx) {
        // Returns the meta-data value stored under SDKConstant.TAG_API_KEY. It returns an empty
        // string when the package lookup fails or the value is empty.
        String key = "";
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            key = ai.metaData.getString(SDKConstant.TAG_API_KEY);
            if (StringUtils.isNotEmpty(key)) {
                return key;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        return "";
    }

    /**
     * 获取secret_key
     */
    public static final String readSecretKey(Context ctx) {
        // The same literal is returned every time; ctx is not read.
        return "YOUR_SECRET_KEY";
    }
}
