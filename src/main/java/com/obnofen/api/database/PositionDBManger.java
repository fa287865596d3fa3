/*
 * Keeps one location record in the T_POSITION table of PositionDatabaseOpenHelper and reads it
 * back as a CmccLocation. addLocationData opens the database directly from the helper, overwrites
 * the newest row with all of its fields or inserts one row into an empty table, and then closes
 * it. getLocation and clearTable instead go through openDatabase and closeDatabase, which share
 * one SQLiteDatabase guarded by an open counter. All public methods are synchronized on the
 * instance, so that counter and the shared handle change one call at a time.
 */
package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnofen.api.location.CmccLocation;

import java.util.concurrent.atomic.AtomicInteger;

public class PositionDBManger {
    /**
     * Set by getInstance under the class lock; because the constructor is public, other instances
     * can also exist.
     */
    private static PositionDBManger _INSTANCE;
    /**
     * Shared handle, opened by the first openDatabase and closed when the counter falls back to
     * zero.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Static, so any constructor call, not only the one from getInstance, replaces the helper used
     * by every instance.
     */
    private static PositionDatabaseOpenHelper mPositionDatabaseOpenHelper;
    /**
     * The number of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger atomicInteger = new AtomicInteger();

    public static PositionDBManger getInstance(Context context) {
        if (_INSTANCE == null) {
            synchronized (PositionDBManger.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new PositionDBManger(context);
                }
            }
        }
        return _INSTANCE;
    }

    public PositionDBManger(Context context) {
        // The application context is kept so the helper does not hold on to a shorter-lived
        // context.
        mPositionDatabaseOpenHelper = new PositionDatabaseOpenHelper(context.getApplicationContext());
    }


    /**
     * 添加定位数据
     */
    public synchronized void addLocationData(CmccLocation bean) {

        final SQLiteDatabase db = mPositionDatabaseOpenHelper.getWritableDatabase();

        // Newest TIME first; only the count and the first row's _ID decide between update and
        // insert, so this method keeps the table at one row.
        final Cursor cursor = db.query(PositionDatabaseOpenHelper.LOCATION_TABLE_NAME,
                new String[]{"_ID", "DESCRIPTION"}, null, null, null, null, "TIME DESC");

        // The same full set of values is used for both insert and update, so every column listed
        // here is refreshed each time; CODE, RESULT and DESCRIPTION are not written.
        final ContentValues itemValue = new ContentValues();
        itemValue.put("PROVIDER", bean.getProvider());
        itemValue.put("LATITUDE", bean.getLatitude());
        itemValue.put("LONGITUDE", bean.getLongitude());
        itemValue.put("ALTITUDE", bean.getAltitude());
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

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor.getColumnIndex("_ID"));
                itemValue.put("_ID", id);
                // For example, newest _ID 5 gives the selection argument "5"; _ID in the values is
                // the same id, so the key does not move.
                db.update(PositionDatabaseOpenHelper.LOCATION_TABLE_NAME,
                        itemValue, "_ID = ?", new String[]{"" + id});
            }
        } else {
            // Reached only when the table is empty.
            db.insert(PositionDatabaseOpenHelper.LOCATION_TABLE_NAME,
                    "", itemValue);
        }
        cursor.close();
        db.close();
    }

    /**
     * 查出数据库中定位新的位置
     */
    public synchronized CmccLocation getLocation() {

        // Must be paired with the closeDatabase below; without that call the counter stays above
        // zero and the shared handle stays open.
        openDatabase();
        // No ordering is requested, so moveToLast takes the last row in SQLite's returned order;
        // with the single row kept by addLocationData, that is the stored record.
        final Cursor cursor = mDatabase.query(PositionDatabaseOpenHelper.LOCATION_TABLE_NAME,
                null, null, null, null, null, null);

        // Returned unfilled when the table is empty; speed, bearing and satellite count are never
        // set here because T_POSITION has no such columns.
        CmccLocation bean = new CmccLocation();
        if (cursor != null && cursor.moveToLast()) {
            bean.setCity(cursor.getString(cursor.getColumnIndex("CODE")));
            bean.setProvider(cursor.getString(cursor.getColumnIndex("PROVIDER")));
            bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            bean.setAltitude(cursor.getDouble(cursor.getColumnIndex("ALTITUDE")));
            bean.setAccuracy(cursor.getFloat(cursor.getColumnIndex("ACCURACY")));
            bean.setBuildingId(cursor.getString(cursor.getColumnIndex("BUILDINGID")));
            bean.setFloor(cursor.getString(cursor.getColumnIndex("FLOOR")));
            bean.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
            bean.setCountry(cursor.getString(cursor.getColumnIndex("COUNTRY")));
            bean.setProvince(cursor.getString(cursor.getColumnIndex("PROVINCE")));
            // Replaces the value taken from CODE above, so the city ends up as the CITY column.
            bean.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
            bean.setDistrict(cursor.getString(cursor.getColumnIndex("DISTRICT")));
            bean.setStreet(cursor.getString(cursor.getColumnIndex("STREET")));
            bean.setStreetNum(cursor.getString(cursor.getColumnIndex("STREETNUM")));
            bean.setCityCode(cursor.getString(cursor.getColumnIndex("CITYCODE")));
            bean.setAdCode(cursor.getString(cursor.getColumnIndex("ADCODE")));
            bean.setPoiName(cursor.getString(cursor.getColumnIndex("POINAME")));
            bean.setAoiName(cursor.getString(cursor.getColumnIndex("AOINAME")));
            bean.setTime(cursor.getLong(cursor.getColumnIndex("TIME")));
            // addLocationData does not write DESCRIPTION, so a row it inserted yields null here.
            bean.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        }
        cursor.close();
        closeDatabase();
        return bean;
    }

    /**
     * 清空表
     */
    public synchronized void clearTable() {
        openDatabase();
        // Deletes all rows; the next addLocationData then inserts.
        mDatabase.execSQL("DELETE FROM " + PositionDatabaseOpenHelper.LOCATION_TABLE_NAME);
        closeDatabase();
    }

    /**
     * Reference-counted open: two calls take the count to 1 and then 2, and only the first
     * actually opens while the second reuses mDatabase; two closes take it to 1 and then 0, and
     * only the last one shuts the database.
     */
    public synchronized SQLiteDatabase openDatabase() {

        if (atomicInteger.incrementAndGet() == 1) {
            try {
                mDatabase = mPositionDatabaseOpenHelper.getWritableDatabase();
            } catch (Exception e) {
                // If opening for writing throws, the shared handle comes from getReadableDatabase
                // instead.
                mDatabase = mPositionDatabaseOpenHelper.getReadableDatabase();
            }
        }
        return mDatabase;

    }

    public synchronized void closeDatabase() {
        // Only the call that brings the count to zero closes the database; each closeDatabase must
        // follow an openDatabase, because an extra close drives the count below zero and the next
        // open then never reaches 1 and never reopens.
        if (atomicInteger.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }

}
