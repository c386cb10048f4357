/*
 * Creates the single alarm table and, when the schema version rises, drops and recreates it, so
 * any upgrade discards every stored alarm.
 */
package com.altavel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDbHelper extends SQLiteOpenHelper {

	public AlarmDbHelper(Context context, String database, int version) {
		// Passing null selects the default cursor factory.
		super(context, database, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match the ones AlarmStore reads and writes.
		db.execSQL("CREATE TABLE alarm ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "hour INTEGER,"
				+ "minute INTEGER,"
				+ "repeat INTEGER," 
				+ "period INTEGER,"
				+ "days TEXT,"
				+ "tone TEXT," 
				+ "message TEXT,"
				+ "lastexecution INTEGER,"
				+ "status INTEGER" 
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS alarm");
		onCreate(db);
	}

}
