/*
 * Defines the SQLite database file and its three tables: one row per location sample, plus child
 * rows for cells and Wi-Fi networks tied to a sample by its TIME integer. The schema is version 1.
 * onUpgrade drops all three tables and recreates them, so every stored sample is lost when the
 * version rises.
 */
package com.obnofen.api.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataUploadDatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DB_DATA_UPLOAD";
    public static final String DATA_UPLOAD_TABLE_NAME = "T_DATA_UPLOAD";
    public static final String WLAN_TABLE_NAME = "T_WLAN";
    public static final String CELL_TABLE_NAME = "T_CELL";

    public DataUploadDatabaseOpenHelper(Context context) {
        this(context, DATABASE_NAME, null, 1);
    }

    public DataUploadDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        // USERKEY, TS, SCODE and UPRECS are never written by DataUploadDBManger, so they stay
        // null.
        db.execSQL("CREATE TABLE \"T_DATA_UPLOAD\"  (\"_ID\" INTEGER PRIMARY KEY,\"USERAGENT\" TEXT,\"NETWORK\" TEXT,\"VERSION\" TEXT,\"IMEI\" TEXT,\"IMSI\" TEXT,\"USERKEY\" TEXT,\"TS\" TEXT,\"SCODE\" TEXT,\"UPRECS\" TEXT,\"LATITUDE\" REAL,\"LONGITUDE\" REAL,\"TIME\" INTEGER,\"ALTITUDE\" REAL)");
        // MNC is declared TEXT while the manager writes and reads it as an int, and SQLite's type
        // affinity converts between the two.
        db.execSQL("CREATE TABLE \"T_CELL\"  (\"_ID\" INTEGER PRIMARY KEY,\"MCC\" INTEGER,\"MNC\" TEXT,\"LAC\" INTEGER,\"CID\" INTEGER,\"SID\" INTEGER,\"TIME\" INTEGER,\"RSS\" INTEGER)");
        db.execSQL("CREATE TABLE \"T_WLAN\"  (\"_ID\" INTEGER PRIMARY KEY,\"WLANNAME\" TEXT,\"WLANID\" TEXT,\"TIME\" INTEGER,\"WLANRSS\" INTEGER)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists T_DATA_UPLOAD");
        db.execSQL("drop table if exists T_WLAN");
        db.execSQL("drop table if exists T_CELL");
        this.onCreate(db);
    }
}
