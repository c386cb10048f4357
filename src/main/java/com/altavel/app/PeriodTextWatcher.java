/*
 * Switches the unit label next to the repeat period field between the singular day text for 1 and
 * the plural text otherwise, after each edit.
 */
package com.altavel.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class PeriodTextWatcher implements TextWatcher {

	final DetailsActivity activity;

	PeriodTextWatcher(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// Empty or non-numeric text throws here and is ignored, so the label keeps its
			// previous text.
			int numberOfDays = Integer.parseInt(s.toString());
			((TextView) activity.findViewById(R.id.period)).setText(numberOfDays == 1 ? activity
					.getString(R.string.details_day) : activity
					.getString(R.string.details_days));
		} catch (Exception e) {

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
