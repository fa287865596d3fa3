/*
 * Estimates speed, altitude and compass bearing from whichever sensors the device has, once
 * initListener registers this object. onSensorChanged writes shared fields that the getters read.
 * Speed is a running integral of acceleration magnitude over the time between events. Bearing
 * needs the latest accelerometer and magnetometer readings together. clear unregisters and
 * restarts the speed integration, but leaves altitude and bearing at their last values.
 */
package com.obnofen.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 由设备传感器估算速度、海拔和方向
 * 速度：线性加速度积分，加速度低于噪声阈值时视为静止；海拔：气压计；方向：加速度计与磁力计
 */
public class SensorUtil implements SensorEventListener {
    /**
     * Acceleration magnitude, in m/s², below which the device counts as still and speed drops back
     * to zero.
     */
    private static final float NOISE = 0.1f;

    private final SensorManager mSensorManager;
    private double mSpeed = 0;
    private double mAltitude = 0;
    private float mBearing = 0;
    /**
     * Timestamp in nanoseconds of the previous linear-acceleration event; zero means there is no
     * earlier sample, so the next event only records its time.
     */
    private long mLastAccTime = 0;
    private float[] mGravity;
    private float[] mGeomagnetic;

    public SensorUtil(Context context) {
        // A null context leaves the manager null, and then initListener and clear skip all
        // registration work.
        mSensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void initListener() {
        if (mSensorManager == null) {
            return;
        }
        int[] types = {Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE};
        for (int type : types) {
            Sensor sensor = mSensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // A sensor missing on this device is skipped, so the value it feeds stays at zero.
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void clear() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mSpeed = 0;
        mLastAccTime = 0;
    }

    /**
     * 速度，单位米/秒
     */
    public double getSpeed() {
        return mSpeed;
    }

    /**
     * 海拔，单位米
     */
    public double getAltitude() {
        return mAltitude;
    }

    /**
     * 方向角，0-360度
     */
    public float getBearing() {
        return mBearing;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LINEAR_ACCELERATION:
                // Magnitude over all three axes; for example (0.3, 0.4, 0) gives 0.5.
                double acc = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                        + event.values[2] * event.values[2]);
                if (acc < NOISE) {
                    mSpeed = 0;
                } else if (mLastAccTime != 0) {
                    // Timestamps are in nanoseconds, so dividing by 1e9 gives seconds; 0.5 m/s²
                    // over 200,000,000 ns adds 0.1 m/s. The magnitude is never negative, so speed
                    // only grows until a sample below NOISE resets it.
                    mSpeed += acc * (event.timestamp - mLastAccTime) / 1e9;
                }
                // Updated on every sample, including those below the threshold, so each interval
                // is measured from the previous event.
                mLastAccTime = event.timestamp;
                break;
            case Sensor.TYPE_PRESSURE:
                // Converts the pressure reading in hPa to metres, using standard atmospheric
                // pressure as the sea-level reference.
                mAltitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                // Keeps a copy of this reading to pair with later magnetometer events.
                mGravity = event.values.clone();
                updateBearing();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mGeomagnetic = event.values.clone();
                updateBearing();
                break;
            default:
                break;
        }
    }

    private void updateBearing() {
        // A bearing needs at least one reading of each kind; until both have arrived the bearing
        // stays 0.
        if (mGravity == null || mGeomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        // When no rotation matrix can be formed, the previous bearing is kept.
        if (SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // The azimuth comes back in radians from -π to π; adding 360 and taking the remainder
            // moves it into 0–360, so -90° becomes 270°.
            mBearing = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
