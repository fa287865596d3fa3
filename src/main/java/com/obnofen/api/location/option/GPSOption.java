/*
 * Holds the settings GPSProvider reads: whether a fix needs a reverse-geocoded address, the delay
 * and freshness interval in milliseconds, and whether a missing fix is reported as a failure.
 */
package com.obnofen.api.location.option;

/**
 * @Description : GPS定位配置类
 */
public class GPSOption
{
    private boolean isNeedAddress=false;
    public boolean isNeedAddress()
    {
        return isNeedAddress;
    }

    public GPSOption setNeedAddress(boolean needAddress)
    {
        isNeedAddress = needAddress;

        return this;
    }

    /**
     * @Description : 定位间隔
     */
    private long mInterval = 2000;

    public GPSOption() {
    }

    public GPSOption(long interval) {
        mInterval = interval;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        this.mInterval = interval;
    }

    /**
     * When true, GPSProvider reports a not-enough-satellites failure if no fresh GPS fix exists;
     * when false a missing fix produces no callback.
     */
    private boolean isOnlyDevice = false;
    public boolean isOnlyDevice() {
        return isOnlyDevice;
    }

    public void setIsOnlyDevice(boolean isOnlyDevice) {
        this.isOnlyDevice = isOnlyDevice;
    }
}
