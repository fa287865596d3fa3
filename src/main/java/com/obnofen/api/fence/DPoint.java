/*
 * Holds a latitude and longitude in degrees, clamped to -90..90 and -180..180 by the setters and
 * the two-argument constructor. As a Parcelable, writeToParcel and the Parcel constructor exchange
 * each coordinate as a presence byte plus a double, in the same order.
 */
package com.obnofen.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置坐标点。
 * 包括经度和纬度，单位为“度”。
 */
public class DPoint implements Parcelable {
    /**
     * Boxed, so null can arrive from a Parcel; the no-argument constructor leaves the point at
     * 0.0, 0.0.
     */
    private Double mLat = 0.0;
    private Double mLon = 0.0;

    /**
     * 获取纬度。单位为“度”。纬度的范围是-90.0～90.0
     * 
     * @return 纬度。
     */
    public Double getLatitude() {
        return mLat;
    }

    /**
     * 设置纬度。单位为“度”。超出-90.0～90.0的值会被截取到边界值。
     * 
     * @param lat 纬度。
     */
    public DPoint setLatitude(Double lat) {
        // Out-of-range values are clamped, not rejected: 95.0 is stored as 90.0 and -120.0 as
        // -90.0, while NaN fails both tests and is kept as is.
        if (lat > 90.0) {
            lat = 90.0;
        }
        if (lat < -90.0) {
            lat = -90.0;
        }
        mLat = lat;
        return this;
    }

    /**
     * 获取经度。单位为“度”。经度的范围是-180.0～180.0。
     * 
     * @return 经度。
     */
    public Double getLongitude() {
        return mLon;
    }

    /**
     * 设置经度。单位为“度”。超出-180.0～180.0的值会被截取到边界值。
     * 
     * @param lon 经度。
     */
    public DPoint setLongitude(Double lon) {
        if (lon > 180.0) {
            lon = 180.0;
        }
        if (lon < -180.0) {
            lon = -180.0;
        }
        mLon = lon;
        return this;
    }

    /**
     * 实例化坐标点。
     * <strong>注意：</strong>当坐标的经纬度超出范围时，坐标经纬度会被截取到范围的边界值。
     * 所以请确认坐标的范围在正常范围内。
     *
     * @param latDouble  坐标点的纬度。纬度的范围是-90.0～90.0
     * @param lonDouble  坐标点的经度。经度的范围是-180.0～180.0。
     */
    public DPoint(double latDouble, double lonDouble) {
        // Each argument is clamped on its own, so DPoint(91.0, -190.0) holds latitude 90.0 and
        // longitude -180.0.
        if (lonDouble > 180.0) {
            lonDouble = 180.0;
        }
        if (lonDouble < -180.0) {
            lonDouble = -180.0;
        }
        if (latDouble > 90.0) {
            latDouble = 90.0;
        }
        if (latDouble < -90.0) {
            latDouble = -90.0;
        }
        this.mLat = latDouble;
        this.mLon = lonDouble;
    }
    public DPoint() {
    }
    /**
     * A flag byte of 0 restores null; any other value means a double follows. No clamping is done
     * here, so values come back exactly as written.
     */
    protected DPoint(Parcel in) {
        if (in.readByte() == 0) {
            mLat = null;
        } else {
            mLat = in.readDouble();
        }
        if (in.readByte() == 0) {
            mLon = null;
        } else {
            mLon = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude goes before longitude, matching the read order in the Parcel constructor.
        if (mLat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mLat);
        }
        if (mLon == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mLon);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field to rebuild DPoint objects and arrays from a
     * Parcel.
     */
    public static final Creator<DPoint> CREATOR = new Creator<DPoint>() {
        @Override
        public DPoint createFromParcel(Parcel in) {
            return new DPoint(in);
        }

        @Override
        public DPoint[] newArray(int size) {
            return new DPoint[size];
        }
    };

}
