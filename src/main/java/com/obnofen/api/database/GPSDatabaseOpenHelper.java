/*
 * Defines and creates the T_GPS table that GPSDataManager reads and writes, with one REAL or TEXT
 * column per stored CmccLocation field plus an auto-increment _ID. Any version change drops and
 * recreates the table, so the stored fix does not survive an upgrade.
 */
package com.obnofen.api.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema for the database file DB_GPS at version 2, holding the single-fix table T_GPS.
 */
public class GPSDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DB_GPS";
    public static final String GPS_TABLE_NAME = "T_GPS";

    public GPSDatabaseOpenHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on the next open,
        // which empties the table.
        this(context,DATABASE_NAME,null,2);
    }

    public GPSDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the literal strings in GPSDataManager, including the
        // mixed-case "Satellites"; under SQLite's type-affinity rules the type name Long gets
        // NUMERIC affinity, so whole-number times are stored as integers.
        String createGpsTable =  "CREATE TABLE \"" + GPS_TABLE_NAME
                + "\" (\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"ACCURACY\" REAL,"
                + "\"ALTITUDE\" REAL,"
                + "\"BEARING\" REAL,"
                + "\"LATITUDE\" REAL,"
                + "\"LONGITUDE\" REAL," +
                "\"Satellites\"REAL," +
                "\"PROVIDER\" TEXT," +
                "\"BUILDINGID\" TEXT," +
                "\"FLOOR\" TEXT," +
                "\"ADDRESS\" TEXT," +
                "\"COUNTRY\" TEXT," +
                "\"PROVINCE\" TEXT," +
                "\"CITY\" TEXT," +
                "\"DISTRICT\" TEXT," +
                "\"STREET\" TEXT," +
                "\"STREETNUM\" TEXT," +
                "\"CITYCODE\" TEXT," +
                "\"ADCODE\" TEXT," +
                "\"POINAME\" TEXT," +
                "\"AOINAME\" TEXT," +
                "\"TIME\" Long," +
                "\"SPEED\" REAL)";

        db.execSQL(createGpsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not inspected; every upgrade drops the table along with
        // its stored row.
        db.execSQL("drop table if exists " + GPS_TABLE_NAME);
        onCreate(db);
    }
}
