/*
 * Stores location samples in SQLite through DataUploadDatabaseOpenHelper and reads them back as
 * UploadDataBean objects. addLocationData writes one location row, plus one child row for each
 * Wi-Fi and cell item. getLocation rebuilds each bean by querying both child tables for rows that
 * carry the bean's TIME. Every public method is synchronized, opens its own database handle and
 * closes it before returning. getInstance hands out a single shared instance.
 */
package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DataUploadDBManger {
    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a partly built
     * instance.
     */
    private static volatile DataUploadDBManger instance;
    private AtomicInteger atomicInteger = new AtomicInteger();
    /**
     * Static and assigned in the constructor, so building another DataUploadDBManger directly also
     * replaces the helper that the shared instance uses.
     */
    private static DataUploadDatabaseOpenHelper helper;

    public static DataUploadDBManger getInstance(Context context) {
        if (instance == null) {
            synchronized(DataUploadDBManger.class) {
                if (instance == null) {
                    instance = new DataUploadDBManger(context);
                }
            }
        }

        return instance;
    }

    public DataUploadDBManger(Context context) {
        helper = new DataUploadDatabaseOpenHelper(context.getApplicationContext());
    }

    public synchronized void addLocationData(UploadDataBean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("USERAGENT", bean.getUserAgent());
        values.put("NETWORK", bean.getNetwork());
        values.put("VERSION", bean.getVersion());
        values.put("IMEI", bean.getImei());
        values.put("IMSI", bean.getImsi());
        values.put("TIME", bean.getTime());
        values.put("LATITUDE", bean.getLatitude());
        values.put("LONGITUDE", bean.getLongitude());
        values.put("ALTITUDE", bean.getAltitude());
        db.insert(DataUploadDatabaseOpenHelper.DATA_UPLOAD_TABLE_NAME, "", values);
        // wifi and cell rows are linked to the location row by its TIME value
        for (NetInfo.WifiItem wlan : bean.getWlans()) {
            ContentValues wlanValues = new ContentValues();
            wlanValues.put("WLANNAME", wlan.getWlanName());
            wlanValues.put("WLANID", wlan.getWlanId());
            wlanValues.put("WLANRSS", wlan.getWlanRss());
            wlanValues.put("TIME", bean.getTime());
            db.insert(DataUploadDatabaseOpenHelper.WLAN_TABLE_NAME, "", wlanValues);
        }

        for (NetInfo.CellItem cellInfo : bean.getCellinfos()) {
            ContentValues cellValues = new ContentValues();
            cellValues.put("MCC", cellInfo.getMcc());
            cellValues.put("MNC", cellInfo.getMnc());
            cellValues.put("LAC", cellInfo.getLac());
            cellValues.put("CID", cellInfo.getCid());
            cellValues.put("SID", cellInfo.getSid());
            cellValues.put("RSS", cellInfo.getRss());
            // SQLite column names are case-insensitive, so "Time" fills the TIME column.
            cellValues.put("Time", bean.getTime());
            db.insert(DataUploadDatabaseOpenHelper.CELL_TABLE_NAME, "", cellValues);
        }

        db.close();
    }

    /**
     * Returns an empty list when the location table has no rows. A bean's cell and Wi-Fi lists are
     * empty when no child rows match its TIME.
     */
    public synchronized List<UploadDataBean> getLocation() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DataUploadDatabaseOpenHelper.DATA_UPLOAD_TABLE_NAME, null, null, null, null, null, null);
        ArrayList<UploadDataBean> list = new ArrayList<>();

        while(cursor.moveToNext()) {
            UploadDataBean bean = new UploadDataBean();
            bean.setUserAgent(cursor.getString(cursor.getColumnIndex("USERAGENT")));
            bean.setNetwork(cursor.getString(cursor.getColumnIndex("NETWORK")));
            bean.setVersion(cursor.getString(cursor.getColumnIndex("VERSION")));
            bean.setImei(cursor.getString(cursor.getColumnIndex("IMEI")));
            bean.setImsi(cursor.getString(cursor.getColumnIndex("IMSI")));
            bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            bean.setAltitude(cursor.getDouble(cursor.getColumnIndex("ALTITUDE")));
            // TIME is read here because it is the only value the child queries filter on.
            long time = cursor.getLong(cursor.getColumnIndex("TIME"));
            bean.setTime(time);
            // The child queries match on TIME alone. If two location rows share a TIME, each of
            // them receives the Wi-Fi and cell rows of both.
            Cursor subCursor = db.query(DataUploadDatabaseOpenHelper.CELL_TABLE_NAME, new String[]{"MCC", "MNC", "LAC", "CID", "SID", "RSS", "TIME"}, "TIME == ?", new String[]{time + ""}, null, null, null);
            ArrayList<NetInfo.CellItem> cellInfos = new ArrayList<>();

            while(subCursor.moveToNext()) {
                NetInfo.CellItem cellInfo = new NetInfo.CellItem();
                // Columns are read by position in the order of the projection array. TIME at
                // position 6 is fetched but never read, and reordering the array would shift
                // values into the wrong fields.
                int index = 0;
                cellInfo.setMcc(subCursor.getInt(index++));
                cellInfo.setMnc(subCursor.getInt(index++));
                cellInfo.setLac(subCursor.getInt(index++));
                cellInfo.setCid(subCursor.getInt(index++));
                cellInfo.setSid(subCursor.getInt(index++));
                cellInfo.setRss(subCursor.getInt(index++));
                cellInfos.add(cellInfo);
            }

            subCursor.close();
            bean.setCellinfos(cellInfos);
            // Wi-Fi rows are read the same way: positions 0 to 2 hold the name, the id and the
            // signal strength.
            subCursor = db.query(DataUploadDatabaseOpenHelper.WLAN_TABLE_NAME, new String[]{"WLANNAME", "WLANID", "WLANRSS", "TIME"}, "TIME == ?", new String[]{time + ""}, null, null, null);
            ArrayList<NetInfo.WifiItem> wlanInfos = new ArrayList<>();

            while(subCursor.moveToNext()) {
                NetInfo.WifiItem wlan = new NetInfo.WifiItem();
                wlan.setWlanName(subCursor.getString(0));
                wlan.setWlanId(subCursor.getString(1));
                wlan.setWlanRss(subCursor.getInt(2));
                wlanInfos.add(wlan);
            }

            subCursor.close();
            bean.setWlans(wlanInfos);
            list.add(bean);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Counts location rows only and leaves out Wi-Fi and cell rows. For example, 3 samples with 5
     * Wi-Fi items each give a count of 3.
     */
    public synchronized long getItemCount() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM T_DATA_UPLOAD";
        Cursor cursor = db.rawQuery(sql, null);
        long count = 0L;
        if (cursor != null) {
            // COUNT(*) without GROUP BY always returns exactly one row, so moveToFirst succeeds
            // and an empty table gives 0.
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();
        }

        db.close();
        return count;
    }

    /**
     * Empties all three tables together. Clearing only some would leave child rows behind, and a
     * later sample with the same TIME would pick them up.
     */
    public synchronized void clearTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DELETE FROM T_DATA_UPLOAD");
        db.execSQL("DELETE FROM T_WLAN");
        db.execSQL("DELETE FROM T_CELL");
        db.close();
    }
}
