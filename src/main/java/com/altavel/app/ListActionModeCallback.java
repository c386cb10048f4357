/*
 * Drives the contextual action bar for the alarm list. It inflates the context menu, sends the
 * delete item to the list activity's deleteCheckedAlarms and closes the mode. It also clears the
 * list's checked state through refreshList whenever the mode ends, however it ends.
 */
package com.altavel.app;

import android.annotation.TargetApi;
import android.os.Build;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ListActionModeCallback implements com.actionbarsherlock.view.ActionMode.Callback {

	private ListActivity listActivity;

	public ListActionModeCallback(ListActivity listActivity) {
		this.listActivity = listActivity;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handledEvent = false;
		switch (item.getItemId()) {
			case R.id.menu_delete:
				listActivity.deleteCheckedAlarms();
				// Finishing the mode leads to onDestroyActionMode, which clears the adapter's
				// checked set and lays out the list again.
				mode.finish();
				handledEvent = true;
		}
		return handledEvent;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.context_main, menu);
			return true;
		}
		// Returning false without an inflater stops the action mode from starting.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		listActivity.refreshList();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}
}
