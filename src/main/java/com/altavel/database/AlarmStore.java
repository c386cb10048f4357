/*
 * Persists Alarm objects in the alarm table through AlarmDbHelper, turning each into column values
 * on write and rebuilding it from a cursor row on read. The insert, update, delete and find
 * methods each open the database, run one statement or query, and close it again, so the shared
 * database field is only usable between those calls.
 */
package com.altavel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.altavel.model.Alarm;
import com.altavel.model.AlarmState;
import com.altavel.model.Repeat;
import com.altavel.model.Weekday;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmStore {

	private AlarmDbHelper helper;
	private SQLiteDatabase database;

	public AlarmStore(Context context) {
		// Raising this version triggers onUpgrade, which drops all stored alarms.
		helper = new AlarmDbHelper(context, "alarm.db", 4);
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
	 */
	private Alarm cursorToAlarm(Cursor cursor) {
		Alarm alarm = new Alarm();
		Repeat repeat = Repeat.fromIndex(cursor.getInt(cursor.getColumnIndex("repeat")));

		alarm.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		alarm.setTime(cursor.getInt(cursor.getColumnIndex("hour")), cursor.getInt(cursor.getColumnIndex("minute")));
		alarm.setRepeat(repeat);

		String ringtone = cursor.getString(cursor.getColumnIndex("tone"));
		alarm.setRingtone(ringtone.equals("") ? null : Uri.parse(ringtone));

		alarm.setMessage(cursor.getString(cursor.getColumnIndex("message")));

		Calendar cal = Calendar.getInstance();
		// lastexecution holds epoch milliseconds.
		cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("lastexecution")));

		alarm.setDate(cal);
		alarm.setState(AlarmState.fromValue(cursor.getInt(cursor.getColumnIndex("status"))));

		// The period column is read back only for daily alarms, although every save
		// writes it.
		if (repeat == Repeat.DAILY) {
			alarm.setPeriod(cursor.getInt(cursor.getColumnIndex("period")));
		}

		if (repeat == Repeat.WEEKLY) {
			// Days are stored as ";"-separated "true"/"false" flags, one per weekday
			String days = cursor.getString(cursor.getColumnIndex("days"));
			if (days != null) {
				// split drops the trailing empty piece, so a value written by toContentValues
				// yields seven flags for weekday indexes 0 to 6.
				String[] result = days.split(";");
				for (int i = 0; i < result.length; i++) {
					alarm.setDay(Weekday.fromIndex(i), result[i].equals("true"));
				}
			}
		}

		return alarm;
	}

	private ContentValues toContentValues(Alarm alarm) {
		ContentValues values = new ContentValues();

		values.put("hour", alarm.getTime().getHour());
		values.put("minute", alarm.getTime().getMinute());
		values.put("repeat", alarm.getRepeat().getValue());
		// A missing ringtone is written as an empty string because cursorToAlarm calls equals on
		// this column and would throw on null.
		values.put("tone", alarm.getRingtone() != null ? alarm.getRingtone().toString() : "");
		values.put("message", alarm.getMessage());
		values.put("status", alarm.getState().getValue());
		values.put("lastexecution", alarm.getDate().getTimeInMillis());
		values.put("period", alarm.getPeriod());

		String days = "";
		// Writes seven flags, each followed by ";", for example
		// "true;false;false;false;false;false;true;"; getDays must hold at least seven entries.
		for (int i = 0; i < 7; i++) {
			days += alarm.getDays()[i] + ";";
		}

		values.put("days", days);

		return values;
	}

	public int deleteById(long id) {
		int affectedRows = 0;

		open();
		affectedRows = database.delete("alarm", "_id = ?", new String[] { String.valueOf(id) });
		close();

		return affectedRows;
	}

	public long insert(Alarm alarm) {
		long id = 0;
		ContentValues values = toContentValues(alarm);

		open();
		id = database.insert("alarm", null, values);
		// The generated row id is copied onto the alarm; SQLiteDatabase.insert returns -1 on
		// failure, which is then stored as the id.
		alarm.setId(id);
		close();

		return id;
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	public long update(Alarm alarm) {
		long id = 0;
		ContentValues values = toContentValues(alarm);

		open();
		// update returns the number of rows changed, 0 when no row has this id.
		id = database.update("alarm", values, "_id = ?", new String[] { String.valueOf(alarm.getId()) });
		close();

		return id;
	}

	public Alarm findById(long id) {
		Alarm result = null;

		open();
		Cursor cursor = database.query("alarm", null, "_id = " + id, null, null, null, null);

		// Only the first matching row is used; null is returned when none matches.
		if (cursor.moveToNext()) {
			result = cursorToAlarm(cursor);
		}

		cursor.close();
		close();

		return result;
	}

	public void close() {
		// Does nothing if open has never been called.
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Returns a raw List of Alarm objects in no set order, empty when the table has no rows.
	 */
	public List findAll() {
		List result = new ArrayList();
		Cursor cursor = null;

		open();
		cursor = database.query("alarm", null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			Alarm alarm = cursorToAlarm(cursor);
			result.add(alarm);
		}

		cursor.close();
		close();

		return result;
	}

}
