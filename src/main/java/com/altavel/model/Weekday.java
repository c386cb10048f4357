/*
 * Lists the days with Monday-first values that index an alarm's day flags. sundayFirst maps
 * Calendar.DAY_OF_WEEK minus one, which starts at Sunday, to the matching day.
 */
package com.altavel.model;

public enum Weekday
{
	MONDAY(0), TUESDAY(1), WEDNESDAY(2), THURSDAY(3), FRIDAY(4), SATURDAY(5), SUNDAY(6);
	
	public static Weekday[] weekdays = {MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY};
	
	/**
	 * Index 0 is SUNDAY, matching Calendar.SUNDAY, which is 1, once one is subtracted.
	 */
	public static Weekday[] sundayFirst = {SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY};
	
	private int value;
	
	Weekday(int i) {
		this.value = i;
	}
	
	public static Weekday fromIndex(int i) {
		return weekdays[i];
	}
	
	public int getValue() {
		return this.value;
	}
}
