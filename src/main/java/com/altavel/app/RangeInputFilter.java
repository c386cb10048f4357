/*
 * An InputFilter that keeps an edit only when the current text with the new text appended parses
 * to an int within the two bounds, in either order.
 */
package com.altavel.app;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {

	private int min;
	private int max;

	public RangeInputFilter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	private boolean isInRange(int bound1, int bound2, int value) {
		// Works whichever bound is larger, so new RangeInputFilter(52, 1) accepts the same values
		// as (1, 52).
		return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// With bounds 1 and 52 and "5" already shown, typing "3" gives 53 and returns "" to
			// drop the edit. Typing "2" gives 52, and returning null keeps the edit as typed.
			int input = Integer.parseInt(dest.toString() + source.toString());
			if (isInRange(this.min, this.max, input))
				return null;
		} catch (NumberFormatException nfe) {
		}
		return "";
	}

}
