package com.obnofen.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.logupload.SelfLogDataManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * The app's part in tests: its manifest key, and a fresh SDK for each test (the SDK keeps its
 * registry, listeners and databases in statics, which Robolectric keeps from test to test).
 */
public final class SdkTestSupport {

    public static Application appWithKey(String key) throws Exception {
        resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putString(SDKConstant.TAG_API_KEY, key);
        info.applicationInfo.metaData = metaData;
        return app;
    }

    public static void resetSdk() throws Exception {
        setStatic(LocationSDK.class, "INITED", false);
        setStatic(LocationSDK.class, "mContext", null);
        ((Collection<?>) getStatic(LocationSDK.class, "mClientStack")).clear();
        setStatic(BaseContextProvider.class, "mListeners", null);
        setStatic(PositionDBManger.class, "_INSTANCE", null);
        setStatic(GPSDataManager.class, "_INSTANCE", null);
        setStatic(DataUploadDBManger.class, "instance", null);
        setStatic(SelfLogDataManager.class, "_INSTANCE", null);
        SDKConstant.GPS_LIST.clear();
    }

    /** Runs the main looper (and the clock, by step ms) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition, long stepMillis) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis));
            Thread.sleep(10);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
