/*
 * Long-pressing a row flips its checked state in both the adapter map and the activity, then
 * redraws. Below API 11 it also drives the shared static action mode: started when a row becomes
 * checked, invalidated on each change so its menu refreshes, finished when none remain checked.
 */
package com.altavel.app;

import android.os.Build;
import android.view.View;

class AlarmLongClickListener implements View.OnLongClickListener{
    final AlarmListAdapter adapter;
    final int position;
    AlarmLongClickListener(AlarmListAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public boolean onLongClick(View v) {
        // An absent position reads as false, so the first long press checks the row.
        final boolean isChecked = !adapter.checkedItems.get(position);
        adapter.activity.setItemChecked(position,isChecked);
        adapter.checkedItems.put(position, isChecked);
        adapter.notifyDataSetChanged();
        v.invalidate();
        v.refreshDrawableState();
        if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.HONEYCOMB){
            if(adapter.countChecked() != 0){
                if(AlarmListAdapter.actionMode == null){
                    AlarmListAdapter.actionMode = adapter.activity.startActionMode(new ListActionModeCallback(adapter.activity));
                }
                try{
                    AlarmListAdapter.actionMode.invalidate();
                }catch(NullPointerException e){
                    //Start a new action mode if the current one can no longer be invalidated
                    AlarmListAdapter.actionMode = adapter.activity.startActionMode(new ListActionModeCallback(adapter.activity));
                }
            }else if(AlarmListAdapter.actionMode != null){
                AlarmListAdapter.actionMode.finish();
            }
        }
        // Returning true consumes the press, so the row's click listener does not also fire.
        return true;
    }
}
