/*
 * Removes the window flags that let the alarm screen turn the display on, keep it on and show over
 * the lock screen. It then releases the activity's wake lock if that lock is still held.
 */
package com.altavel.app;

import android.view.WindowManager;

class ScreenWakeReleaser implements Runnable {

	final AlarmActivity activity;

	ScreenWakeReleaser(AlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity
				.getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		activity
				.getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity
				.getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		activity
				.getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// isHeld is checked first, since releasing a lock that is not held throws.
		if (activity.wakeLock != null && activity.wakeLock.isHeld()) {
			activity.wakeLock.release();
		}
	}
}
