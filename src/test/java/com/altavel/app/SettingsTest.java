/*
 * Drives SettingsFragment by tapping its rows and the dialog choices, and checks what lands in the
 * AltaVelPrefs shared preferences. It also checks the version shown on the info screen.
 */
package com.altavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings and info screens. */
public class SettingsTest extends AlarmTestBase {

	/** Taps a settings row and, for a list, the choice at that index in its dialog. */
	static void choose(SettingsFragment settings, int row, int choice) {
		((ListView) settings.getView().findViewById(android.R.id.list)).performItemClick(null, row, 0);
		idle();
		// A negative choice is for a row with no dialog, such as the vibrate switch, where the tap
		// alone flips the value.
		if (choice >= 0) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
			idle();
		}
	}

	@Test
	public void snoozeListsAndVibrateSwitchStoreTheirChoice() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		SharedPreferences prefs = context.getSharedPreferences("AltaVelPrefs", 0);

		// Rows 0, 1 and 2 are short snooze, long snooze and vibrate. Choices are stored as indexes
		// while the preference value is in minutes, e.g. short index 2 is 15.
		choose(settings, 1, 2);
		assertEquals(2, prefs.getInt("longsnooze_preference", -1));
		choose(settings, 0, 2);
		assertEquals(2, prefs.getInt("shortsnooze_preference", -1));
		assertEquals("15", settings.shortSnooze.getValue());
		// Long index 0 would not be longer than the 15-minute short snooze, so it is refused with
		// a toast and long stays at index 2, 60 minutes.
		choose(settings, 1, 0);
		assertEquals("The short snooze must be shorter than the long one", ShadowToast.getTextOfLatestToast());
		assertEquals(2, prefs.getInt("longsnooze_preference", -1));
		assertEquals("60", settings.longSnooze.getValue());
		choose(settings, 2, -1);
		assertFalse(prefs.getBoolean("vibrate_preference", true));
	}

	@Test
	public void infoShowsTheVersion() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("v1.0", text(info.getWindow().getDecorView(), R.id.info_version));
	}
}
