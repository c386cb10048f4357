/*
 * Refreshes the digital clock's time whenever the observed content changes.
 */
package com.altavel.app;

import android.database.ContentObserver;
import android.os.Handler;

class TimeChangeObserver extends ContentObserver {

	final DigitalClock clock;

	public TimeChangeObserver(DigitalClock clock) {
		// The Handler binds to the looper of the constructing thread, and onChange is delivered
		// there.
		super(new Handler());
		this.clock = clock;
	}

	@Override
	public void onChange(boolean selfChange) {
		clock.refreshTime();
	}
}
