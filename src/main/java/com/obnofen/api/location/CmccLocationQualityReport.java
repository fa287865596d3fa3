/*
 * Carries diagnostics about a location attempt: a GPS status code from the constants below, a
 * satellite count, a network type string and a Wi-Fi flag. These are filled in through setters and
 * read through getters. As a Parcelable, writeToParcel and the Parcel constructor must use the
 * same field order, and clone copies fields onto a new instance by hand.
 */
package com.obnofen.api.location;

import android.os.Parcel;
import android.os.Parcelable;

public class CmccLocationQualityReport implements Cloneable, Parcelable {

	/**
	 * GPS定位状态：正常
	 */
	public static final int GPS_STATUS_OK = 0;
	/**
	 * GPS定位状态：GPS位置提供器关闭（LocationManager.GPS_PROVIDER）。建议引导用户打开GPS。
	 */
	public static final int GPS_STATUS_NOGPSPROVIDER = 1;
	/**
	 * GPS定位状态：GPS开关关闭。建议引导用户打开GPS开关。
	 */
	public final static int GPS_STATUS_OFF = 2;
	/**
	 * GPS定位状态：gps开关打开，定位模式不是“高精度定位”模式。建议引导用户打开高精度定位模式。
	 */
	public final static int GPS_STATUS_MODE_SAVING = 3;
	/**
	 * GPS定位状态：没有gps权限。建议onLocation回调成功后读取gps状态。
	 */
	public final static int GPS_STATUS_NOGPSPERMISSION = 4;

    /**
     * The defaults describe a report with no data yet: status OK, zero satellites and an empty
     * network type.
     */
    private int mGPSStatus = GPS_STATUS_OK;
    private int mGPSSatellites = 0;
    private String mNetType = "";

    // wifi状态是否正常
	private boolean mWifiAble = false;

    public CmccLocationQualityReport() {

    }

	/**
	 * Reads in the order writeToParcel writes: the status int, the satellite int, then the Wi-Fi
	 * flag as a byte, where any non-zero value means true.
	 */
	protected CmccLocationQualityReport(Parcel in) {
		mGPSStatus = in.readInt();
		mGPSSatellites = in.readInt();
		mWifiAble = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mGPSStatus);
		dest.writeInt(mGPSSatellites);
		dest.writeByte((byte) (mWifiAble ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CmccLocationQualityReport> CREATOR = new Creator<CmccLocationQualityReport>() {
		@Override
		public CmccLocationQualityReport createFromParcel(Parcel in) {
			return new CmccLocationQualityReport(in);
		}

		@Override
		public CmccLocationQualityReport[] newArray(int size) {
			return new CmccLocationQualityReport[size];
		}
	};

	/**
	 * 获取手机GPS芯片数据状态
	 *
	 * @return
	 * @see #GPS_STATUS_OK
	 * @see #GPS_STATUS_OFF
	 * @see #GPS_STATUS_MODE_SAVING
	 */
	public int getGPSStatus() {
		return mGPSStatus;
	}

	/**
	 * 设置当前手机GPS状态
     *
	 * @param GPSStatus
	 */
	public void setGPSStatus(int GPSStatus) {
		// Stores any int without checking it against the GPS_STATUS_ constants.
		this.mGPSStatus = GPSStatus;
	}

	/**
	 * 获取定位的星数。建议在onLocationChanged回调成功后读取，此方法在定位失败时只返回0。
	 *
	 * @return
	 */
	public int getGPSSatellites() {
		return mGPSSatellites;
	}

	/**
	 * 设置定位的卫星数
	 *
	 * @param GPSSatellites
	 */
	public void setGPSSatellites(int GPSSatellites) {
		// Stores the count as given. A failed fix is expected to leave it at 0.
		this.mGPSSatellites = GPSSatellites;
	}

	/**
	 * 设置网络类型
	 *
	 * @param netType
	 */
	public void setNetType(String netType) {
		this.mNetType = netType;
	}

	/**
	 * 获取网络类型，需要android.permission.READ_PHONE_STATE权限，建议在onLocationChanged回调成功后读取。
	 *
	 */
	public String getNetWorkType() {
		return mNetType;
	}

	/**
	 * 获取定位时当前wifi开关状态是否正常。建议在onLocationChanged回调成功后读取，此方法在定位失败时只返回false。
	 *
	 * @return
	 */
	public boolean isWifiAble() {
		return mWifiAble;
	}

	/**
	 * 设置定位时wifi状态
	 *
	 * @param wifiAble
	 */
	public void setWifiAble(boolean wifiAble) {
		this.mWifiAble = wifiAble;
	}

    /**
     * Builds a new instance and copies the fields by hand. The method is protected, so only code
     * in this package or in subclasses can call it.
     */
    @Override
    protected CmccLocationQualityReport clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        CmccLocationQualityReport cloneReport = new CmccLocationQualityReport();
        cloneReport.mGPSStatus = this.mGPSStatus;
        cloneReport.mGPSSatellites = this.mGPSSatellites;
        cloneReport.mWifiAble = this.mWifiAble;
        return cloneReport;
    }
}
