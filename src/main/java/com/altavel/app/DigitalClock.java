/*
 * Picks the clock's time pattern from DateFormat.is24HourFormat and keeps it in format. On attach
 * it registers a TimeChangeObserver on the TIME_12_24 setting and starts a ClockTicker on a new
 * Handler. On detach it sets tickerStopped and unregisters that same observer.
 */
package com.altavel.app;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The list screen's clock: ticks every second while attached to the window, in the 12 or 24-hour
 * format that the system setting chooses.
 */
public class DigitalClock extends TextView {
	Calendar calendar = Calendar.getInstance();
	String format;
	Handler handler;
	Runnable ticker;
	boolean tickerStopped;
	private TimeChangeObserver timeChangeObserver;

	public DigitalClock(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		refreshTime();
	}

	void refreshTime() {
		// At 14:05:09, the first pattern shows 14:05:09 and the second shows 2:05:09 PM.
		format = DateFormat.is24HourFormat(getContext()) ? "HH:mm:ss" : "h:mm:ss aa";
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new observer is made on each attach, and detach unregisters that instance, so the two
		// calls must stay paired.
		timeChangeObserver = new TimeChangeObserver(this);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.TIME_12_24), true, timeChangeObserver);
		tickerStopped = false;
		handler = new Handler();
		ticker = new ClockTicker(this);
		// Runs the first tick at once on the attaching thread instead of waiting for a post.
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		tickerStopped = true;
		getContext().getContentResolver().unregisterContentObserver(timeChangeObserver);
	}
}
