/*
 * Lists the alarm states with fixed integer codes; fromValue turns any code other than 0 or 1 into
 * INACTIVE.
 */
package com.altavel.model;

public enum AlarmState
{
	ACTIVE(0), 
	SCHEDULED(1), 
	INACTIVE(2);
	
	private int value;
	
	private AlarmState(int i) {
		this.value = i;
	}
	
	public static AlarmState fromValue(int i) {
		switch(i) {
		case 0:
			return ACTIVE;
		case 1:
			return SCHEDULED;
		default:
			return INACTIVE;
		}
	}
	
	public int getValue() {
		return this.value;
	}
}
