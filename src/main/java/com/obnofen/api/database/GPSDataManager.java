/*
 * Keeps one stored location fix in the T_GPS table of GPSDatabaseOpenHelper and returns it as a
 * CmccLocation. A process-wide instance from getInstance owns the helper. addGpsData writes a
 * CmccLocation and updateTable writes an android Location; both insert only when the table is
 * empty and otherwise overwrite the newest row, so these methods never grow the table past one
 * row. Every public method is synchronized on the instance and opens the database, does its work,
 * then closes it, so calls never overlap and each one reopens the database through the helper.
 */
package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.obnofen.api.location.CmccLocation;

public class GPSDataManager {

    /**
     * Created once in the private constructor; every method gets its database from it.
     */
    private GPSDatabaseOpenHelper mGPSDatabaseOpenHelper;
    /**
     * Set lazily by getInstance; the second null check under the class lock ensures only the first
     * caller constructs it.
     */
    private static GPSDataManager _INSTANCE;

    /**
     * Only the first call's context is used; later calls ignore their argument and return the same
     * instance.
     */
    public static GPSDataManager getInstance(Context context) {

        if (_INSTANCE == null) {

            synchronized (GPSDataManager.class) {

                if (_INSTANCE == null) {
                    _INSTANCE = new GPSDataManager(context);
                }
            }
        }

        return _INSTANCE;
    }

    private GPSDataManager(Context context) {
        // The application context is kept instead of the caller's, so the helper does not hold on
        // to an Activity or other short-lived context.
        mGPSDatabaseOpenHelper = new GPSDatabaseOpenHelper(context.getApplicationContext());
    }

    /**
     * 添加GPS定位数据
     */
    public synchronized void addGpsData(CmccLocation bean) {
        final SQLiteDatabase db = mGPSDatabaseOpenHelper.getWritableDatabase();
        // Returns all rows, newest TIME first; only the row count and the first row's _ID are used
        // to choose between update and insert.
        final Cursor cursor = db.query(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                new String[]{"_ID", "SPEED"}, null, null, null, null, "TIME DESC");

        // The full set of columns, used only by the insert branch below when the table is empty.
        final ContentValues itemValue = new ContentValues();
        itemValue.put("ALTITUDE", bean.getAltitude());
        itemValue.put("BEARING", bean.getBearing());
        itemValue.put("LATITUDE", bean.getLatitude());
        itemValue.put("LONGITUDE", bean.getLongitude());
        itemValue.put("PROVIDER", bean.getProvider());
        itemValue.put("SPEED", bean.getSpeed());
        itemValue.put("Satellites", bean.getSatellites());
        itemValue.put("ACCURACY", bean.getAccuracy());
        itemValue.put("BUILDINGID", bean.getBuildingId());
        itemValue.put("FLOOR", bean.getFloor());
        itemValue.put("ADDRESS", bean.getAddress());
        itemValue.put("COUNTRY", bean.getCountry());
        itemValue.put("PROVINCE", bean.getProvince());
        itemValue.put("CITY", bean.getCity());
        itemValue.put("DISTRICT", bean.getDistrict());
        itemValue.put("STREET", bean.getStreet());
        itemValue.put("STREETNUM", bean.getStreetNum());
        itemValue.put("CITYCODE", bean.getCityCode());
        itemValue.put("ADCODE", bean.getAdCode());
        itemValue.put("POINAME", bean.getPoiName());
        itemValue.put("AOINAME", bean.getAoiName());
        itemValue.put("TIME", bean.getTime());
        // With a row present, for example _ID 1, only seven fields of that row are overwritten
        // (LATITUDE, LONGITUDE, TIME, ALTITUDE, BEARING, SPEED, Satellites); PROVIDER, ACCURACY
        // and the address columns keep the values from the first insert.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor.getColumnIndex("_ID"));
                itemValue.put("_ID", id);

                final ContentValues values = new ContentValues();
                values.put("LATITUDE", bean.getLatitude());
                values.put("LONGITUDE", bean.getLongitude());
                values.put("TIME", bean.getTime());
                values.put("ALTITUDE", bean.getAltitude());
                values.put("BEARING", bean.getBearing());
                values.put("SPEED", bean.getSpeed());
                values.put("Satellites", bean.getSatellites());

                // The selection argument is the id as text, "1" for _ID 1, bound to the
                // placeholder.
                db.update(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                        values, "_ID = ?", new String[]{"" + id});
            }
        } else {
            // Reached only for an empty table, so the row written here is the one that later calls
            // update.
            db.insert(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                    "", itemValue);
        }
        // Closed before db.close() so no open cursor is left on the closed database.
        if (cursor != null) {
            cursor.close();
        }
        // The helper reopens the database on the next get call, so every method can close it when
        // it finishes.
        db.close();
    }

    /**
     * 查出数据库中GPS定位新的位置
     */
    public synchronized CmccLocation getLocation() {
        final SQLiteDatabase db = mGPSDatabaseOpenHelper.getReadableDatabase();
        // Newest TIME first, so moveToFirst picks the most recent fix even if more than one row
        // exists.
        final Cursor cursor = db.query(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                null, null, null, null, null, "TIME DESC");
        // Returned as is when the table is empty, so callers get a CmccLocation that was never
        // filled from storage rather than null.
        CmccLocation cmccLocation = new CmccLocation();
        // Column lookups use the schema names exactly, including the mixed-case "Satellites"; a
        // renamed column makes getColumnIndex return -1.
        if (cursor != null && cursor.moveToFirst()) {
            cmccLocation.setProvider(cursor.getString(cursor.getColumnIndex("PROVIDER")));
            cmccLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            cmccLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            cmccLocation.setBearing(cursor.getFloat(cursor.getColumnIndex("BEARING")));
            cmccLocation.setAltitude(cursor.getDouble(cursor.getColumnIndex("ALTITUDE")));
            cmccLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("ACCURACY")));
            cmccLocation.setSatellites(cursor.getInt(cursor.getColumnIndex("Satellites")));
            cmccLocation.setBuildingId(cursor.getString(cursor.getColumnIndex("BUILDINGID")));
            cmccLocation.setFloor(cursor.getString(cursor.getColumnIndex("FLOOR")));
            cmccLocation.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
            cmccLocation.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
            cmccLocation.setProvince(cursor.getString(cursor.getColumnIndex("PROVINCE")));
            cmccLocation.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
            cmccLocation.setDistrict(cursor.getString(cursor.getColumnIndex("DISTRICT")));
            cmccLocation.setStreet(cursor.getString(cursor.getColumnIndex("STREET")));
            cmccLocation.setStreetNum(cursor.getString(cursor.getColumnIndex("STREETNUM")));
            cmccLocation.setCityCode(cursor.getString(cursor.getColumnIndex("CITYCODE")));
            cmccLocation.setAdCode(cursor.getString(cursor.getColumnIndex("ADCODE")));
            cmccLocation.setPoiName(cursor.getString(cursor.getColumnIndex("POINAME")));
            cmccLocation.setAoiName(cursor.getString(cursor.getColumnIndex("AOINAME")));
            cmccLocation.setTime(cursor.getLong(cursor.getColumnIndex("TIME")));
            cmccLocation.setSpeed(cursor.getFloat(cursor.getColumnIndex("SPEED")));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return cmccLocation;
    }

    /**
     * 清空表
     */
    public synchronized void clearTable() {
        final SQLiteDatabase db = mGPSDatabaseOpenHelper.getWritableDatabase();
        // Removes every row, so the next addGpsData or updateTable takes the insert branch.
        db.execSQL("DELETE FROM " + GPSDatabaseOpenHelper.GPS_TABLE_NAME);
        db.close();
    }

    /**
     * 更新定位数据表
     */
    public synchronized void updateTable(Location location) {
        final SQLiteDatabase db = mGPSDatabaseOpenHelper.getReadableDatabase();
        // Only the row count and the newest _ID are needed to decide between insert and update.
        final Cursor cursor = db.query(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                new String[]{"_ID", "SPEED"}, null, null, null, null, "TIME DESC");
        // Only five fields come from the platform Location; when this inserts into an empty table,
        // the other columns, including SPEED and the address fields, stay NULL.
        final ContentValues itemValue = new ContentValues();
        itemValue.put("LATITUDE", location.getLatitude());
        itemValue.put("LONGITUDE", location.getLongitude());
        itemValue.put("TIME", location.getTime());
        itemValue.put("ALTITUDE", location.getAltitude());
        itemValue.put("BEARING", location.getBearing());

        if (cursor.getCount() == 0) {
            db.insert(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                    "", itemValue);
        } else if (cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex("_ID"));
            // Putting _ID back with the same value leaves the key unchanged; the update rewrites
            // only the five fields of the newest row.
            itemValue.put("_ID", id);
            db.update(GPSDatabaseOpenHelper.GPS_TABLE_NAME,
                    itemValue, "_ID = ?", new String[]{"" + id});
        }
        cursor.close();
        db.close();
    }
}
