/*
 * Contextual action mode callback for API 11 and above: it shows the context_main menu, deletes
 * the checked alarms when delete is chosen, and reloads the list whenever the mode ends. Per-row
 * check changes are not handled here.
 */
package com.altavel.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

/**
 * This class provides a callback listener for API 11 and above to complete
 * multi-selection at list view.
 * 
 *
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AlarmMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    private ListActivity activity;
    
    public AlarmMultiChoiceListener(ListActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch(item.getItemId()){
        case R.id.menu_delete:
            activity.deleteCheckedAlarms();
            // Finishing the mode triggers onDestroyActionMode, so the list is refreshed after
            // deletion.
            mode.finish();
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        if(inflater != null){
            inflater.inflate(R.menu.context_main, menu);
            return true;
        }
        // Returning false aborts the action mode when no menu inflater is available.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.refreshList();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}
