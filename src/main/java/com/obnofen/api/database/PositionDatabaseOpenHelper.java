/*
 * Creates the T_POSITION table that PositionDBManger uses, with one column per stored location
 * field plus CODE, RESULT and DESCRIPTION, keyed by _ID. On any upgrade the table is dropped and
 * rebuilt, which discards the stored record.
 */
package com.obnofen.api.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema for the database file DB_POSITION at version 2. Column names must match the strings used
 * in PositionDBManger.
 */
public class PositionDatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "DB_POSITION";
	public static final String LOCATION_TABLE_NAME = "T_POSITION";

	public PositionDatabaseOpenHelper(Context context) {
		// Version 2; raising it triggers onUpgrade and empties the table on the next open.
		this(context,DATABASE_NAME,null,2);
	}

	public PositionDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns the rowid on insert
		// and can reuse an id after clearTable; the type name Long on TIME gets NUMERIC affinity.
		String position = "CREATE TABLE \"" + LOCATION_TABLE_NAME
				+ "\" (\"_ID\" INTEGER PRIMARY KEY,"
				+"\"CODE\" TEXT,"
				+"\"RESULT\" TEXT,"
				+"\"PROVIDER\" TEXT,"
				+"\"LATITUDE\" REAL,"
				+"\"LONGITUDE\" REAL,"
				+"\"ALTITUDE\" REAL,"
				+"\"ACCURACY\" REAL,"
				+"\"BUILDINGID\" TEXT,"
				+"\"FLOOR\" TEXT,"
				+"\"ADDRESS\" TEXT,"
				+"\"COUNTRY\" TEXT,"
				+"\"PROVINCE\" TEXT,"
				+"\"CITY\" TEXT,"
				+"\"DISTRICT\" TEXT,"
				+"\"STREET\" TEXT,"
				+"\"STREETNUM\" TEXT,"
				+"\"CITYCODE\" TEXT,"
				+"\"ADCODE\" TEXT,"
				+"\"POINAME\" TEXT,"
				+"\"AOINAME\" TEXT,"
				+"\"TIME\" Long,"
				+"\"DESCRIPTION\" TEXT)";

		db.execSQL(position);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version arguments are not inspected; every upgrade takes this drop-and-recreate
		// path.
		db.execSQL("drop table if exists " + LOCATION_TABLE_NAME);
		onCreate(db);
	}
}
