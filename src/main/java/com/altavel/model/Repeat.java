/*
 * Lists the repeat kinds; each value equals its position in all, so fromIndex(getValue()) returns
 * the same kind, and an index outside 0 to 2 throws.
 */
package com.altavel.model;

public enum Repeat {
	NOREPEAT(0),
	DAILY(1),
	WEEKLY(2);
	
	private int value;
	
	Repeat(int i) {
		this.value = i;
	}
	
	public static Repeat[] all = {NOREPEAT, DAILY, WEEKLY}; 
	
	public static Repeat fromIndex(int i) {
		return all[i];
	}
	
	public int getValue() {
		return this.value;
	}
}
