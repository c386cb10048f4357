/*
 * Extends ListView with two changes. getCheckedItemCount works before Honeycomb by scanning every
 * row, and clicks on rows that are already checked are ignored. All other overrides only call the
 * superclass.
 */
package com.altavel.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

public class AlarmListView extends ListView {

	public AlarmListView(Context context) {
		super(context);
	}

	public AlarmListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public AlarmListView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	/**
	 * Before Honeycomb the count comes from scanning each position; with 5 rows where rows 1 and 3
	 * are checked, the loop returns 2.
	 */
	public int getCheckedItemCount () {
		int count = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			count = super.getCheckedItemCount();
		else
			for (int position = getCount() - 1; position >= 0; position--)
				if (isItemChecked(position))
					count++;
		return count;
	}

	public SparseBooleanArray getCheckedItemPositions() {
		return super.getCheckedItemPositions();
	}

	/**
	 * Throws ClassCastException if the adapter is not an AlarmListAdapter.
	 */
	public AlarmListAdapter getListAdapter() {
		return (AlarmListAdapter) getAdapter();
	}

	public boolean isItemChecked(int position) {
		return super.isItemChecked(position);
	}

	/**
	 * A click on a checked row returns false without calling super, so no click listener runs and
	 * the row stays checked.
	 */
	public boolean performItemClick(View view, int position, long id) {
		boolean itemChecked = false;
		if (!isItemChecked(position)) {
			itemChecked = super.performItemClick(view, position, id);
		}
		return itemChecked;
	}

	public void setChoiceMode(int choiceMode) {
		super.setChoiceMode(choiceMode);
	}

	public void setItemChecked(int position, boolean value) {
		super.setItemChecked(position, value);
	}
}
