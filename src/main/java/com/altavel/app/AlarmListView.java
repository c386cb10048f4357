package com.altavel.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that counts checked items by itself below API 11, where the platform method is
 * missing.
 */
public class AlarmListView extends ListView {

	public AlarmListView(Context context) {
		super(context);
	}

	public AlarmListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public AlarmListView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}

	public int getCheckedItemCount () {
		int i = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			i = super.getCheckedItemCount();
		else
			for (int j = -1 + getCount(); j >= 0; j--)
				if (isItemChecked(j))
					i++;
		return i;
	}

	public SparseBooleanArray getCheckedItemPositions() {
		return super.getCheckedItemPositions();
	}

	public AlarmListAdapter getListAdapter() {
		return (AlarmListAdapter) getAdapter();
	}

	public boolean isItemChecked(int i) {
		return super.isItemChecked(i);
	}

	/**
	 * Clicks on a row that is already checked are dropped and return false.
	 */
	public boolean performItemClick(View view, int i, long l) {
		boolean itemChecked = false;
		if (!isItemChecked(i)) {
			itemChecked = super.performItemClick(view, i, l);
		}
		return itemChecked;
	}

	public void setChoiceMode(int i) {
		super.setChoiceMode(i);
	}

	public void setItemChecked(int index, boolean b) {
		super.setItemChecked(index, b);
	}
}
