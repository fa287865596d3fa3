/*
 * Holds one administrative district's code, city code, name and boundary polyline, set through
 * chained setters that return the same object. Only the three strings travel through a Parcel,
 * written and read in the same order; the polyline is not written, so an item rebuilt through
 * CREATOR has a null polyline.
 */
package com.obnofen.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 行政区划对象。包含行政区划名称、编码、边界等属性。
 */
public class DistrictItem implements Parcelable {
    /**
     * 获取行政区域编码（AdCode）
     * 
     * @return 行政区域编码
     */
    public String getAdCode() {
        return mAdCode;
    }

    /**
     * 设置行政区域编码
     * 
     * @param adcode 行政区域编码
     * @return 行政区划对象
     */
    public DistrictItem setAdCode(String adcode) {
        mAdCode = adcode;
        return this;
    }

    /**
     * 获取区域的城市编码(CityCode)
     * 
     * @return 城市编码
     */
    public String getCityCode() {
        return mCityCode;
    }

    /**
     * 设置区域的城市编码
     * 
     * @param citycode 城市编码
     * @return 行政区划对象
     */
    public DistrictItem setCityCode(String citycode) {
        mCityCode = citycode;
        return this;
    }

    /**
     * 获取行政区域名称（DistrictName）
     * 
     * @return 行政区域名称（DistrictName）
     */
    public String getDistrictName() {
        return mDistrictName;
    }

    /**
     * 设置行政区域名称
     * 
     * @param districtName 行政区域名称
     * @return 行政区划对象
     */
    public DistrictItem setDistrictName(String districtName) {
        this.mDistrictName = districtName;
        return this;
    }

    /**
     * 获取区域的polyline
     * 
     * @return 区域的Polyline点集合
     */
    public List<DPoint> getPolyline() {
        // Returns the stored list itself, so changes the caller makes to it show up in this item.
        return mPolyline;
    }

    /**
     * 设置区域的Polyline
     * 
     * @param polyline 区域的Polyline点集合
     * @return 行政区划对象
     */
    public DistrictItem setPolyline(List<DPoint> polyline) {
        // Keeps the caller's list reference rather than a copy; null is accepted.
        this.mPolyline = polyline;
        return this;
    }

    private String mAdCode;
    private String mCityCode;
    private String mDistrictName;
    private List<DPoint> mPolyline;

    public DistrictItem() {
    }

    /**
     * Must read in the order writeToParcel writes: ad code, city code, district name.
     */
    protected DistrictItem(Parcel in) {
        mAdCode = in.readString();
        mCityCode = in.readString();
        mDistrictName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here needs the matching read at the same position in the Parcel
        // constructor, or later strings shift into the wrong fields.
        dest.writeString(mAdCode);
        dest.writeString(mCityCode);
        dest.writeString(mDistrictName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild items from a Parcel.
     */
    public static final Creator<DistrictItem> CREATOR = new Creator<DistrictItem>() {
        @Override
        public DistrictItem createFromParcel(Parcel in) {
            return new DistrictItem(in);
        }

        @Override
        public DistrictItem[] newArray(int size) {
            return new DistrictItem[size];
        }
    };


}
