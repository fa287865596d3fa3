/*
 * Holds one location result (coordinates, motion, timing, status codes and a set of address
 * strings) and carries it between Android components through the Parcel mechanism. The Parcel
 * constructor and writeToParcel are a pair: they must handle the same fields in the same order
 * with the same primitive widths, and CREATOR is the hook the framework uses to rebuild instances.
 * Getters and setters expose every field without checks, and clone returns a field-by-field copy
 * built through the public constructor.
 */
package com.obnofen.api.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Error codes (0 for success, 1 to 17 for failures) belong in the error-code field, while
 * location-type constants (1 to 8) and GPS accuracy constants (-1, 0, 1) have their own fields.
 * The numeric ranges overlap: 1 means invalid parameter as an error code but a base-station fix as
 * a location type, so a value must be read through the matching getter. A fresh instance reports
 * success, unknown GPS accuracy and the fast location type, with zero coordinates and empty
 * strings.
 */
public class CmccLocation implements Cloneable, Parcelable {

    /** success **/
    public static final int LOCATION_SUCCESS = 0;

    /** Invalid parameters **/
    public static final int ERROR_CODE_INVALID_PARAMETER = 1;

    /** Wi-Fi information failure **/
    public static final int ERROR_CODE_FAILURE_WIFI_INFO = 2;

    /** Location parameter exception **/
    public static final int ERROR_CODE_FAILURE_LOCATION_PARAMETER = 3;

    /** Network connection failure **/
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;

    /** Location server parsing data exception **/
    public static final int ERROR_CODE_FAILURE_PARSER = 5;

    /** Unknown location error **/
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    /** Incorrect key or security authentication failure **/
    public static final int ERROR_CODE_FAILURE_AUTH = 7;

    /** Other error codes **/
    public static final int ERROR_CODE_UNKNOWN = 8;

    /** SDK initialization failed **/
    public static final int ERROR_CODE_FAILURE_INIT = 9;

    /** Location service unavailable **/
    public static final int ERROR_CODE_SERVICE_FAIL = 10;

    /** Cell information acquisition failed **/
    public static final int ERROR_CODE_FAILURE_CELL = 11;

    /** Location permission disabled **/
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    /** No Wi-Fi or base station information **/
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    /** Not enough satellites **/
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;

    /** Mock location switch has been turned on **/
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    /** In airplane mode with Wi-Fi off **/
    public static final int ERROR_CODE_AIRPLANEMODE_WIFIOFF = 16;

    /** No cell information and Wi-Fi off **/
    public static final int ERROR_CODE_NOCGI_WIFIOFF = 17;

    /** base station location success **/
    public static final int LOCATION_TYPE_CELL = 1;

    /** Same result as the previous request **/
    public static final int LOCATION_TYPE_SAME_REQ = 2;

    /** Cached fix **/
    public static final int LOCATION_TYPE_FIX_CACHE = 3;

    /** WIFI location success **/
    public static final int LOCATION_TYPE_WIFI = 4;

    /** GPS location successful **/
    public static final int LOCATION_TYPE_GPS = 5;

    /** Quick location **/
    public static final int LOCATION_TYPE_FAST = 6;

    /** Offline location successful **/
    public static final int LOCATION_TYPE_OFFLINE = 7;

    /** Last location cache **/
    public static final int LOCATION_TYPE_LAST_LOCATION_CACHE = 8;

    /** GPS signal is good **/
    public static final int GPS_ACCURACY_GOOD = 1;

    /** GPS signal is bad **/
    public static final int GPS_ACCURACY_BAD = 0;

    /** Unknown GPS signal **/
    public static final int GPS_ACCURACY_UNKNOWN = -1;

    /** Location accuracy **/
    private float mAccuracy = 0.0f;
    /** Altitude **/
    private double mAltitude = 0.0;
    /** Bearing angle **/
    private float mBearing = 0.0f;
    /** Latitude **/
    private double mLatitude = 0.0;
    /** Longitude **/
    private double mLongitude = 0.0;
    /** speed **/
    private float mSpeed = 0.0f;
    /** timestamp **/
    private long mTime = 0L;
    /** Error code **/
    private int mErrorCode = LOCATION_SUCCESS;
    /** GPS signal accuracy status **/
    private int mGpsAccuracyStatus = GPS_ACCURACY_UNKNOWN;
    /** location type LOCATION_TYPE_FAST **/
    private int mLocationType = LOCATION_TYPE_FAST;
    /** Number of satellites **/
    private int mSatellites = 0;
    /** Location provider **/
    private String mProvider = "";
    /** Quality of location results **/
    private CmccLocationQualityReport mLocationQualityReport = new CmccLocationQualityReport();
    /** AdCode adcode (national standard) **/
    private String mAdCode = "";
    /** Address **/
    private String mAddress = "";
    /** AoIName Area of interest name **/
    private String mAoiName = "";
    /** BuildingID Building ID **/
    private String mBuildingId = "";
    /** City **/
    private String mCity = "";
    /** cityCode City code **/
    private String mCityCode = "";
    /** Country **/
    private String mCountry = "";
    /** Description **/
    private String mDescription = "";
    /** District **/
    private String mDistrict = "";
    /** Error message **/
    private String mErrorInfo = "";
    /** Floor **/
    private String mFloor = "";
    /** Location status description **/
    private String mLocationDetail = "";
    /** Province **/
    private String mProvince = "";
    /** POI name **/
    private String mPoiName = "";
    /** Street Road Name **/
    private String mStreet = "";
    /** Street number **/
    private String mStreetNum = "";

    /**
     * Leaves every field at its declared default; callers fill it through setters, as
     * CmccLocationClient does when it reports an initialization failure with only an error code
     * and message.
     */
    public CmccLocation(){

    }

    /**
     * Each read takes the next value in sequence, so adding, removing or reordering a field here
     * without the identical change in writeToParcel shifts every later read and corrupts the
     * result. String fields come back null if null was written, so the empty-string defaults are
     * not guaranteed after unparceling.
     */
    protected CmccLocation(Parcel in) {
        // Floats and doubles occupy different widths in the parcel, so accuracy, bearing and speed
        // must stay readFloat while altitude, latitude and longitude stay readDouble, mirroring
        // the write side exactly.
        mAccuracy = in.readFloat();
        mAltitude = in.readDouble();
        mBearing = in.readFloat();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mSpeed = in.readFloat();
        // The timestamp is a 64-bit value and must be read with readLong to match writeLong;
        // reading it as an int would misalign every field after it.
        mTime = in.readLong();
        mErrorCode = in.readInt();
        mGpsAccuracyStatus = in.readInt();
        mLocationType = in.readInt();
        mSatellites = in.readInt();
        // The eleven primitive values end just above; from here the provider string, the nested
        // report and sixteen more strings follow in the order writeToParcel uses.
        mProvider = in.readString();
        // Passing the report class's own loader lets the framework find that class's CREATOR; the
        // result is null if a null report was written.
        mLocationQualityReport = in.readParcelable(CmccLocationQualityReport.class.getClassLoader());
        mAdCode = in.readString();
        mAddress = in.readString();
        mAoiName = in.readString();
        mBuildingId = in.readString();
        mCity = in.readString();
        mCityCode = in.readString();
        mCountry = in.readString();
        mDescription = in.readString();
        mDistrict = in.readString();
        mErrorInfo = in.readString();
        mFloor = in.readString();
        mLocationDetail = in.readString();
        mProvince = in.readString();
        mPoiName = in.readString();
        mStreet = in.readString();
        mStreetNum = in.readString();
    }

    /**
     * Writes eleven primitives, the provider string, the nested report, then sixteen strings,
     * which is exactly the sequence the Parcel constructor consumes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mAccuracy);
        dest.writeDouble(mAltitude);
        dest.writeFloat(mBearing);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeFloat(mSpeed);
        dest.writeLong(mTime);
        dest.writeInt(mErrorCode);
        dest.writeInt(mGpsAccuracyStatus);
        dest.writeInt(mLocationType);
        dest.writeInt(mSatellites);
        dest.writeString(mProvider);
        // writeParcelable records the report's class name ahead of its data, which is what allows
        // readParcelable on the other side to pick the right creator; flags are passed through so
        // the report follows the same write mode.
        dest.writeParcelable(mLocationQualityReport, flags);
        dest.writeString(mAdCode);
        dest.writeString(mAddress);
        dest.writeString(mAoiName);
        dest.writeString(mBuildingId);
        dest.writeString(mCity);
        dest.writeString(mCityCode);
        dest.writeString(mCountry);
        dest.writeString(mDescription);
        dest.writeString(mDistrict);
        dest.writeString(mErrorInfo);
        dest.writeString(mFloor);
        dest.writeString(mLocationDetail);
        dest.writeString(mProvince);
        dest.writeString(mPoiName);
        dest.writeString(mStreet);
        dest.writeString(mStreetNum);
    }

    /**
     * Returns 0 because none of the values written are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Framework entry point for unparceling: createFromParcel delegates to the protected
     * constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<CmccLocation> CREATOR = new Creator<CmccLocation>() {
        @Override
        public CmccLocation createFromParcel(Parcel in) {
            return new CmccLocation(in);
        }

        @Override
        public CmccLocation[] newArray(int size) {
            return new CmccLocation[size];
        }
    };

    public float getAccuracy() {
        return mAccuracy;
    }

    /**
     * Stored as given with no range check; a negative or NaN accuracy is kept and parceled
     * unchanged.
     */
    public void setAccuracy(float accuracy) {
        this.mAccuracy = accuracy;
    }

    public String getAdCode() {
        return mAdCode;
    }

    /**
     * String setters here store whatever reference they receive, including null, which then
     * replaces the empty-string default and is printed as 'null' by toString.
     */
    public void setAdCode(String adCode) {
        this.mAdCode = adCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setAltitude(double altitude) {
        this.mAltitude = altitude;
    }

    public String getAoiName() {
        return mAoiName;
    }

    public void setAoiName(String aoiName) {
        this.mAoiName = aoiName;
    }

    public float getBearing() {
        return mBearing;
    }

    public void setBearing(float bearing) {
        this.mBearing = bearing;
    }

    public String getBuildingId() {
        return mBuildingId;
    }

    public void setBuildingId(String buildingId) {
        this.mBuildingId = buildingId;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Accepts any int without checking it against the error constants; the client passes its raw
     * initialization result code straight in.
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.mErrorInfo = errorInfo;
    }

    public String getFloor() {
        return mFloor;
    }

    public void setFloor(String floor) {
        this.mFloor = floor;
    }

    public int getGpsAccuracyStatus() {
        return mGpsAccuracyStatus;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.mGpsAccuracyStatus = gpsAccuracyStatus;
    }

    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Latitude and longitude are stored without bounds checks, so out-of-range degrees are kept as
     * given.
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public String getLocationDetail() {
        return mLocationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.mLocationDetail = locationDetail;
    }

    public CmccLocationQualityReport getLocationQualityReport() {
        return mLocationQualityReport;
    }

    /**
     * Keeps the caller's report object itself, so later changes to that object show up here; null
     * is accepted and written to a parcel as null.
     */
    public void setLocationQualityReport(CmccLocationQualityReport locationQualityReport) {
        this.mLocationQualityReport = locationQualityReport;
    }

    public int getLocationType() {
        return mLocationType;
    }

    /**
     * No check ties this to the LOCATION_TYPE constants; any int is stored and parceled.
     */
    public void setLocationType(int locationType) {
        this.mLocationType = locationType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public String getPoiName() {
        return mPoiName;
    }

    public void setPoiName(String poiName) {
        this.mPoiName = poiName;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        this.mProvider = provider;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public int getSatellites() {
        return mSatellites;
    }

    public void setSatellites(int satellites) {
        this.mSatellites = satellites;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        this.mStreet = street;
    }

    public String getStreetNum() {
        return mStreetNum;
    }

    public void setStreetNum(String streetNum) {
        this.mStreetNum = streetNum;
    }

    public String toStr(){
        return "";
    }
    public String toStr(int i ){
        return "";
    }

    /**
     * Lists every field in declaration order; string fields are wrapped in single quotes so empty
     * values show as '' and nulls as 'null', and the report is appended through its own string
     * conversion.
     */
    @Override
    public String toString() {
        return "CmccLocation{" +
                "mAccuracy=" + mAccuracy +
                ", mAltitude=" + mAltitude +
                ", mBearing=" + mBearing +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mSpeed=" + mSpeed +
                ", mTime=" + mTime +
                ", mErrorCode=" + mErrorCode +
                ", mGpsAccuracyStatus=" + mGpsAccuracyStatus +
                ", mLocationType=" + mLocationType +
                ", mSatellites=" + mSatellites +
                ", mProvider='" + mProvider + '\'' +
                ", mLocationQualityReport=" + mLocationQualityReport +
                ", mAdCode='" + mAdCode + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mAoiName='" + mAoiName + '\'' +
                ", mBuildingId='" + mBuildingId + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mCityCode='" + mCityCode + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mDistrict='" + mDistrict + '\'' +
                ", mErrorInfo='" + mErrorInfo + '\'' +
                ", mFloor='" + mFloor + '\'' +
                ", mLocationDetail='" + mLocationDetail + '\'' +
                ", mProvince='" + mProvince + '\'' +
                ", mPoiName='" + mPoiName + '\'' +
                ", mStreet='" + mStreet + '\'' +
                ", mStreetNum='" + mStreetNum + '\'' +
                '}';
    }

    /**
     * The override narrows the return type to this class while staying protected, so only code in
     * this package or in subclasses can call it.
     */
    @Override
    protected CmccLocation clone() {
        // The class implements Cloneable, so super.clone does not raise the checked exception
        // here; the catch only prints a stack trace if it ever does.
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The returned object is always this newly constructed instance, so any field added to the
        // class must also be assigned below or the copy silently keeps its default.
        CmccLocation cmccLocation = new CmccLocation();
        // Primitives are copied by value.
        cmccLocation.mAccuracy = mAccuracy;
        cmccLocation.mAltitude = mAltitude;
        cmccLocation.mBearing = mBearing;
        cmccLocation.mLatitude = mLatitude;
        cmccLocation.mLongitude = mLongitude;
        cmccLocation.mSpeed = mSpeed;
        cmccLocation.mTime = mTime;
        cmccLocation.mErrorCode = mErrorCode;
        cmccLocation.mGpsAccuracyStatus = mGpsAccuracyStatus;
        cmccLocation.mLocationType = mLocationType;
        cmccLocation.mSatellites = mSatellites;
        // Strings are immutable, so sharing their references between original and copy is
        // harmless.
        cmccLocation.mProvider = mProvider;
        // The report is shared rather than copied: mutating it through the copy also changes the
        // original's report.
        cmccLocation.mLocationQualityReport = mLocationQualityReport;
        cmccLocation.mAdCode = mAdCode;
        cmccLocation.mAddress = mAddress;
        cmccLocation.mAoiName = mAoiName;
        cmccLocation.mBuildingId = mBuildingId;
        cmccLocation.mCity = mCity;
        cmccLocation.mCityCode = mCityCode;
        cmccLocation.mCountry = mCountry;
        cmccLocation.mDescription = mDescription;
        cmccLocation.mDistrict = mDistrict;
        cmccLocation.mErrorInfo = mErrorInfo;
        cmccLocation.mFloor = mFloor;
        cmccLocation.mLocationDetail = mLocationDetail;
        cmccLocation.mProvince = mProvince;
        cmccLocation.mPoiName = mPoiName;
        cmccLocation.mStreet = mStreet;
        cmccLocation.mStreetNum = mStreetNum;
        return cmccLocation;
    }
}
