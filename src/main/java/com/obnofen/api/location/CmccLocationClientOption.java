/*
 * Holds the settings a location request is built from, with setters that each return the same
 * object so calls can be chained. The object moves between components as a Parcelable:
 * writeToParcel writes each boolean as a 0/1 byte, then the two longs, then the enum names, and
 * the Parcel constructor reads them back in the same order, so a new field must go at the same
 * position in both. setLocationPurpose is the one setter with side effects: it overwrites several
 * other fields with a preset. clone builds a fresh instance and copies every field by hand.
 */
package com.obnofen.api.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnofen.api.util.LogUtil;

/**
 * 定位参数类
 *
 */
public class CmccLocationClientOption implements Cloneable, Parcelable {

	// 允许模拟定位
	private boolean mMockEnable = true;
	// HTTP连接超时时间
	private long mHttpTimeOut = 30000;
	// 定位时间间隔 ms
	private long mInterval = 2000;
	// 单次定位
	private boolean mOnceLocation = false;
    // 地址信息
    private boolean mNeedAddress = false;
    // Wifi定位
    private boolean mWifiScan = true;
    // 后台定位时是否杀进程
	private boolean mKillProcess = false;
    /**
     * Set to true by the Sport and Transport presets and to false by the SignIn preset in
     * setLocationPurpose.
     */
    private boolean mGpsFirst = false;
    // 允许使用缓存的定位信息
    private boolean mLocationCacheEnable = true;
    // 请求最新的定位信息
	private boolean mOnceLocationLatest = false;
    // 传感器
    private boolean mSensorEnable = false;
	// 定位协议
	private CmccLocationProtocol mLocationProtocol = CmccLocationProtocol.HTTP;
	// 定位模式
	private CmccLocationMode mLocationMode = CmccLocationMode.Hight_Accuracy;
	// 定位场景
	private CmccLocationPurpose mLocationPurpose = null;

	/**
	 * Starts from the field defaults: mock locations allowed, a 30000 ms HTTP timeout, a 2000 ms
	 * interval, Wi-Fi scan and cache on, HTTP, high-accuracy mode and no purpose.
	 */
	public CmccLocationClientOption() {
    }

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, since a mismatch would
	 * shift every later value. A byte of 0 means false and any other value means true.
	 */
	protected CmccLocationClientOption(Parcel in) {
		mMockEnable = in.readByte() != 0;
		mHttpTimeOut = in.readLong();
		mInterval = in.readLong();
		mOnceLocation = in.readByte() != 0;
		mNeedAddress = in.readByte() != 0;
		mWifiScan = in.readByte() != 0;
		mKillProcess = in.readByte() != 0;
		mGpsFirst = in.readByte() != 0;
		mLocationCacheEnable = in.readByte() != 0;
		mOnceLocationLatest = in.readByte() != 0;
		mSensorEnable = in.readByte() != 0;
		// Protocol and mode are restored with valueOf from their names. Only purpose has a null
		// path.
		mLocationProtocol = CmccLocationProtocol.valueOf(in.readString());
		mLocationMode = CmccLocationMode.valueOf(in.readString());
		String purpose = in.readString();
		// A null string marks an unset purpose and comes back as null instead of being passed to
		// valueOf, which would fail on it.
		mLocationPurpose = purpose == null ? null : CmccLocationPurpose.valueOf(purpose);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (mMockEnable ? 1 : 0));
		dest.writeLong(mHttpTimeOut);
		dest.writeLong(mInterval);
		dest.writeByte((byte) (mOnceLocation ? 1 : 0));
		dest.writeByte((byte) (mNeedAddress ? 1 : 0));
		dest.writeByte((byte) (mWifiScan ? 1 : 0));
		dest.writeByte((byte) (mKillProcess ? 1 : 0));
		dest.writeByte((byte) (mGpsFirst ? 1 : 0));
		dest.writeByte((byte) (mLocationCacheEnable ? 1 : 0));
		dest.writeByte((byte) (mOnceLocationLatest ? 1 : 0));
		dest.writeByte((byte) (mSensorEnable ? 1 : 0));
		// name() is called directly here, so protocol and mode must be non-null when the object is
		// parcelled.
		dest.writeString(mLocationProtocol.name());
		dest.writeString(mLocationMode.name());
		// 定位场景默认为null
		dest.writeString(mLocationPurpose == null ? null : mLocationPurpose.name());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel. createFromParcel hands the work to the
	 * Parcel constructor.
	 */
	public static final Creator<CmccLocationClientOption> CREATOR = new Creator<CmccLocationClientOption>() {
		@Override
		public CmccLocationClientOption createFromParcel(Parcel in) {
			return new CmccLocationClientOption(in);
		}

		@Override
		public CmccLocationClientOption[] newArray(int size) {
			return new CmccLocationClientOption[size];
		}
	};

	// 是否允许模拟定位
	public boolean isMockEnable() {
		return mMockEnable;
	}

	/**
	 * 设置是否允许模拟定位
	 *
	 * @param mockEnable
	 * @return CmccLocationClientOption
	 */
	public CmccLocationClientOption setMockEnable(boolean mockEnable) {
		this.mMockEnable = mockEnable;
		return this;
	}

	public long getHttpTimeOut() {
		return mHttpTimeOut;
	}

	/**
	 * 设置此次连接超时时间，单位毫秒
	 *
	 * @param httpTimeOut
	 * @return CmccLocationClientOption
	 */
	public CmccLocationClientOption setHttpTimeOut(long httpTimeOut) {
		this.mHttpTimeOut = httpTimeOut;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}

	/**
	 * Stores the value as given. LocationManager.setOption later raises anything below 1000 ms to
	 * 1000.
	 */
	public CmccLocationClientOption setInterval(long interval) {
		this.mInterval = interval;
		return this;
	}

	public boolean isOnceLocation() {
		return mOnceLocation;
	}

	/**
	 * LocationManager.startLocation also sets this to true on the option whenever
	 * onceLocationLatest is on.
	 */
	public CmccLocationClientOption setOnceLocation(boolean onceLocation) {
		this.mOnceLocation = onceLocation;
		return this;
	}

	public boolean isNeedAddress() {
		return mNeedAddress;
	}

    /**
     * 设置是否需要地址信息
     *
     * @param needAddress
     * @return CmccLocationClientOption
     */
    public CmccLocationClientOption setNeedAddress(boolean needAddress) {
        this.mNeedAddress = needAddress;
        return this;
    }

    public boolean isWifiScan() {
        return mWifiScan;
    }

    public CmccLocationClientOption setWifiScan(boolean wifiScan) {
        this.mWifiScan = wifiScan;
        return this;
    }

	public boolean isKillProcess() {
		return mKillProcess;
	}

	public CmccLocationClientOption setKillProcess(boolean killProcess) {
		this.mKillProcess = killProcess;
		return this;
	}

    public boolean isGpsFirst() {
        return mGpsFirst;
    }

    public CmccLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.mGpsFirst = gpsFirst;
        return this;
    }

    public boolean isLocationCacheEnable() {
		return mLocationCacheEnable;
	}

	public CmccLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
		this.mLocationCacheEnable = locationCacheEnable;
		return this;
	}

	public boolean isOnceLocationLatest() {
		return mOnceLocationLatest;
	}

	public CmccLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
		this.mOnceLocationLatest = onceLocationLatest;
		return this;
	}

    public boolean isSensorEnable() {
        return mSensorEnable;
    }

    public CmccLocationClientOption setSensorEnable(boolean sensorEnable) {
        this.mSensorEnable = sensorEnable;
        return this;
    }

    public CmccLocationProtocol getLocationProtocol() {
		return mLocationProtocol;
	}

	public CmccLocationClientOption setLocationProtocol(CmccLocationProtocol locationProtocol) {
		this.mLocationProtocol = locationProtocol;
		return this;
	}

	public CmccLocationMode getLocationMode() {
		return mLocationMode;
	}

	public CmccLocationClientOption setLocationMode(CmccLocationMode locationMode) {
		this.mLocationMode = locationMode;
		return this;
	}

	public CmccLocationPurpose getLocationPurpose() {
		return mLocationPurpose;
	}

	/**
	 * 设置定位场景
	 * 1.SignIn 签到；2.Sport 运动；3.Transport 出行
	 *
	 * @param locationPurpose
	 */
	public CmccLocationClientOption setLocationPurpose(CmccLocationPurpose locationPurpose) {
		// Stores the purpose first, then a non-null value overwrites other fields. Calling this
		// after individual setters undoes their changes. For example,
		// setGpsFirst(true).setLocationPurpose(SignIn) ends with gpsFirst false and onceLocation
		// true.
		this.mLocationPurpose = locationPurpose;
		// Null only clears the purpose and leaves every other field as it was.
		if (locationPurpose != null) {
			switch (locationPurpose) {
				case SignIn:
					// SignIn preset: a single latest fix in high-accuracy mode with Wi-Fi
					// scanning, GPS-first off and mock locations refused.
					mOnceLocation = true;
					mLocationMode = CmccLocationMode.Hight_Accuracy;
					mWifiScan = true;
					mOnceLocationLatest = true;
					mGpsFirst = false;
					mMockEnable = false;
					break;
				case Sport:
				case Transport:
					// Sport and Transport share one preset: repeated fixes in high-accuracy mode
					// with Wi-Fi scanning, GPS first and mock locations refused.
					mOnceLocation = false;
					mLocationMode = CmccLocationMode.Hight_Accuracy;
					mWifiScan = true;
					mOnceLocationLatest = false;
					mGpsFirst = true;
					mMockEnable = false;
					break;
				default:
					break;
			}
		}
		return this;
	}

	@Override
	public CmccLocationClientOption clone() {
		try {
			super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Fields are copied one by one onto a new instance. A field added to the class must also
		// be copied here, or the copy keeps its default. The enum values are shared as they are,
		// since enum constants are single instances.
		CmccLocationClientOption option = new CmccLocationClientOption();
		option.mMockEnable = this.mMockEnable;
		option.mHttpTimeOut = this.mHttpTimeOut;
		option.mInterval = this.mInterval;
		option.mOnceLocation = this.mOnceLocation;
		option.mNeedAddress = this.mNeedAddress;
		option.mWifiScan = this.mWifiScan;
		option.mKillProcess = this.mKillProcess;
        option.mGpsFirst = this.mGpsFirst;
		option.mLocationCacheEnable = this.mLocationCacheEnable;
		option.mOnceLocationLatest = this.mOnceLocationLatest;
        option.mSensorEnable = this.mSensorEnable;
		option.mLocationProtocol = this.mLocationProtocol;
		option.mLocationMode = this.mLocationMode;
		option.mLocationPurpose = this.mLocationPurpose;
		return option;
	}

	/**
	 * 定位场景
	 *
	 */
	public enum CmccLocationPurpose {
		SignIn, // 签到
		Sport, // 运动
		Transport // 出行
	}

	/**
	 * 定位模式
	 *
	 */
	public enum CmccLocationMode {
		Battery_Saving, // 省电模式
		Device_Sensors, // 仅设备模式
		Hight_Accuracy // 高精度模式
	}

	/**
	 * 定位协议
	 *
	 */
	public enum CmccLocationProtocol {
		HTTP, // 采用HTTP协议请求
		HTTPS // 采用HTTPS协议请求
	}

	/**
	 * Touches no field of this object. It only calls LogUtil's static switches, so it affects all
	 * logging that goes through LogUtil. The message is logged before the switch takes effect.
	 */
	public void enableLog(boolean enable) {
		LogUtil.info("enableLog called: " + enable);
		if (enable) {
			LogUtil.enableLog();
		} else {
			LogUtil.disableLog();
		}
	}

}
