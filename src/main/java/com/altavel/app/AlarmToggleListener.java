/*
 * Reacts to a list row's switch by storing the alarm's new active or inactive state through the
 * list activity. It then removes that row from the selection, so a toggle never also counts as
 * checking the row for deletion.
 */
package com.altavel.app;

import android.os.Build;
import android.widget.CompoundButton;

import com.altavel.model.Alarm;
import com.altavel.model.AlarmState;

/**
 * Toggles the active state of an alarm from its list item switch.
 * 
 */
class AlarmToggleListener implements CompoundButton.OnCheckedChangeListener{
    final AlarmListAdapter adapter;
    final Alarm alarm;
    final int position;
    AlarmToggleListener(AlarmListAdapter adapter,Alarm alarm,int position){
        this.adapter = adapter;
        this.alarm = alarm;
        this.position = position;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.activity.setAlarmStatus(alarm.getId(), isChecked?AlarmState.ACTIVE:AlarmState.INACTIVE);
        // Both the list view's check and the adapter's own checked set are cleared for this
        // position, which keeps the two in step.
        adapter.activity.setItemChecked(position, false);
        adapter.checkedItems.delete(position);
        // Before Honeycomb, the action mode is finished here by hand once the last checked row has
        // gone.
        if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.HONEYCOMB && adapter.countChecked() == 0 && AlarmListAdapter.actionMode != null){
            AlarmListAdapter.actionMode.finish();
        }
        
    }
}
