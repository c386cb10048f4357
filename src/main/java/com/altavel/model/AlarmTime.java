/*
 * Holds an hour and minute that never change after construction. The no-argument constructor uses
 * one minute from now; the other rejects values out of range. Equality compares both fields, and
 * formatTime renders the value as a local time string.
 */
package com.altavel.model;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

public class AlarmTime {
	private int hour;
	private int minute;

	/**
	 * The minute is added before reading, so calling this at 23:59 gives 00:00.
	 */
	public AlarmTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 1);
		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
	}

	public AlarmTime(int hour, int minute) {
		// Hours must be in 0 to 23 and minutes in 0 to 59; hour 24, for example, throws.
		if ((hour >= 0) && (hour <= 23) && (minute >= 0) && (minute <= 59)) {
			this.hour = hour; this.minute = minute;
		} else {
			throw new RuntimeException("Parametri oggetto Time sbagliati!");
		}
	}

	public int getHour() {
		return this.hour;
	}

	public CharSequence formatTime(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, this.hour);
		calendar.set(Calendar.MINUTE, this.minute);
		return DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_TIME);
	}

	public int getMinute() {
		return this.minute;
	}

	@Override
	public boolean equals (Object object) {
		boolean result = false;
		if (object instanceof AlarmTime) {
			AlarmTime other = (AlarmTime) object;
			result = (other.hour == this.hour) && (other.minute == this.minute); 
		} else {
			// Any other type falls back to Object.equals, which compares identity and so returns
			// false here.
			result = super.equals(object);
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		// For 07:30 this gives 31 * (7 + 17) + 30 = 774.
		result = 31 * (this.hour + result);
		return (result + this.minute);
	}

	@Override
	public String toString() {
		return String.format("(%02d:%02d)", this.hour, this.minute);
	}
}
