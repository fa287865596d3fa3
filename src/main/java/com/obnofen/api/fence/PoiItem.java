/*
 * Describes one point of interest: id, name, province, city, district name, address, phone, type
 * code, type and a latitude/longitude pair, each set through setters that return the same object
 * for chaining. Unlike DPoint, the coordinates are stored as given, with no range clamping, and
 * may be null. The object is flattened to a Parcel by writeToParcel and rebuilt by the Parcel
 * constructor via CREATOR; both walk the fields in one fixed order, which must stay in step.
 */
package com.obnofen.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POI点对象。
 * 使用{@link PoiItem}类的成员变量，可获取POI的各种详细信息。
 */
public class PoiItem implements Parcelable {

    /**
     * 获取POI ID。
     *
     * @return 当前POI ID。
     */
    public String getPoiId() {
        return mPoiId;
    }

    /**
     * 设置POI ID。
     *
     * @param poiid POI ID。
     * @return 当前POI对象
     */
    public PoiItem setPoiId(String poiid) {
        this.mPoiId = poiid;
        return this;
    }

    /**
     * 设置POI名称。
     *
     * @param poiName POI名称。
     * @return 当前POI对象
     */
    public PoiItem setPoiName(String poiName) {
        this.mPoiName = poiName;
        return this;
    }

    /**
     * 获取POI名称。
     *
     * @return  此POI的名字。
     */
    public String getPoiName() {
        return mPoiName;
    }

    /**
     * 获取POI所在的省级行政区域名。
     *
     * @return POI所在的省级行政区域名。
     */
    public String getProvince() {
        return mProvince;
    }

    /**
     * 设置POI所在的省级行政区域名。
     *
     * @param province POI所在的省级行政区域名。
     * @return 当前POI对象
     */
    public PoiItem setProvince(String province) {
        this.mProvince = province;
        return this;
    }

    /**
     * 获取POI所在的地级行政区域名。
     *
     * @return POI所在的地级行政区域名。
     */
    public String getCity() {
        return mCity;
    }

    /**
     * 设置POI所在的地级行政区域名。
     *
     * @param city POI所在的地级行政区域名。
     * @return 当前POI对象
     */
    public PoiItem setCity(String city) {
        this.mCity = city;
        return this;
    }

    /**
     * @return 返回行政区域的名字
     */
    public String getAdname() {
        return mAdname;
    }

    /**
     * @param adName 行政区域的名字
     * @return 当前POI对象
     */
    public PoiItem setAdname(String adName) {
        this.mAdname = adName;
        return this;
    }

    /**
     * 获取POI地址
     *
     * @return POI地址
     */
    public String getmAddress() {
        return mAddress;
    }

    /**
     * 设置POI地址。
     *
     * @param address POI地址
     */
    public PoiItem setAddress(String address) {
        this.mAddress = address;
        return this;
    }

    /**
     * 获取POI电话。
     *
     * @return POI电话。
     */
    public String getTel() {
        return mTel;
    }

    /**
     * 设置POI电话。
     *
     * @param tel POI电话。
     * @return 当前POI对象
     */
    public PoiItem setTel(String tel) {
        this.mTel = tel;
        return this;
    }

    /**
     * 获取分类编码。
     *
     * @return 分类编码。
     */
    public String getTypeCode() {
        return mTypeCode;
    }

    /**
     * 设置分类编码。
     *
     * @param typeCode 分类编码。
     * @return 当前POI对象
     */
    public PoiItem setTypeCode(String typeCode) {
        this.mTypeCode = typeCode;
        return this;
    }

    /**
     * 获取POI分类信息。
     *
     * @return POI分类信息。
     */
    public String getPoiType() {
        return mPoiType;
    }

    /**
     * 设置POI分类信息。
     *
     * @param poiType POI类型信息。
     * @return 当前POI对象
     */
    public PoiItem setPoiType(String poiType) {
        this.mPoiType = poiType;
        return this;
    }

    /**
     * 获取纬度
     * @return 纬度
     */
    public Double getLat() {
        // May be null, both on a new object and after a Parcel round trip where the flag byte was
        // 0.
        return mLat;
    }

    /**
     * 设置POI纬度。
     * @param lat  POI纬度。
     * @return 当前POI对象
     */
    public PoiItem setLat(Double lat) {
        // No range check: any value, including null or one outside -90..90, is stored as passed.
        this.mLat = lat;
        return this;
    }

    /**
     * 获取经度
     * @return 当前POI经度。
     */
    public Double getLon() {
        return mLon;
    }

    /**
     * 设置POI经度。
     * @param lon POI经度。
     * @return 当前POI对象
     */
    public PoiItem setLon(Double lon) {
        // Like setLat, stores the value unchecked, with no clamping to -180..180.
        this.mLon = lon;
        return this;
    }

    private String mPoiId;
    private String mPoiName;
    private String mProvince;
    private String mCity;
    private String mAdname;
    private String mAddress;
    private String mTel;
    private String mTypeCode;
    private String mPoiType;
    private Double mLat;
    private Double mLon;

    /**
     * Reads address, district name and city, then latitude and longitude each as a flag byte with
     * a double following only when the flag is non-zero, then id, name, type, province, phone and
     * type code. This sequence mirrors writeToParcel exactly; a mismatch would put strings into
     * the wrong fields or misread a double as string data.
     */
    protected PoiItem(Parcel in) {
        mAddress = in.readString();
        mAdname = in.readString();
        mCity = in.readString();
        // A 0 byte means writeToParcel saw null and wrote no double, so none is read.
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
        mPoiId = in.readString();
        mPoiName = in.readString();
        mPoiType = in.readString();
        mProvince = in.readString();
        mTel = in.readString();
        mTypeCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This string order differs from the field declaration order; keep it and the Parcel
        // constructor's reads identical when adding or moving fields.
        dest.writeString(mAddress);
        dest.writeString(mAdname);
        dest.writeString(mCity);
        // For example, mLat = 39.9 writes byte 1 then 39.9, while mLat = null writes only byte 0.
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
        dest.writeString(mPoiId);
        dest.writeString(mPoiName);
        dest.writeString(mPoiType);
        dest.writeString(mProvince);
        dest.writeString(mTel);
        dest.writeString(mTypeCode);
    }

    @Override
    public int describeContents() {
        // 0 signals that the flattened data contains no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field to create PoiItem objects and arrays from a
     * Parcel; newArray returns an array of nulls.
     */
    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in);
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };

    /**
     * 无参构造方法。
     */
    public PoiItem() {
    }
}
