/*
 * Updates a digital clock view once per second through the clock's own handler, and stops
 * rescheduling once the clock's tickerStopped flag is set.
 */
package com.altavel.app;

import android.os.SystemClock;
import android.text.format.DateFormat;

class ClockTicker implements Runnable {
	final DigitalClock clock;

	ClockTicker(DigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public void run() {
		if (clock.tickerStopped) {
			return;
		}

		clock.calendar.setTimeInMillis(System.currentTimeMillis());

		clock.setText(DateFormat.format(clock.format, clock.calendar));
		clock.invalidate();

		// Schedule the next tick on the next full second.
		long now = SystemClock.uptimeMillis();
		// Rounds up to the next whole second of uptime. At now = 12345 ms, next = 12345 + (1000 -
		// 345) = 13000; at exactly 13000, next is 14000.
		long next = now + (1000 - now % 1000);

		clock.handler.postAtTime(clock.ticker, next);
	}
}
