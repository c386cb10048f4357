/*
 * Runnable that builds the alarm adapter and wires it into the list view, doing work only while
 * the list view is missing or has no adapter, so repeated runs leave an existing adapter
 * untouched. It enables multi-selection, registers the list for context menus and restores checked
 * positions from the host's saved state.
 */
package com.altavel.app;

import android.os.Build;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Following tasks are needed to properly setup the activity.
 * @see ListLoader
 */

class AlarmListSetup implements Runnable{
    final ListLoader host;
    final List items;
    
    AlarmListSetup(ListLoader host, List items){
        this.host = host;
        this.items = items;
    }
    
    //Adds adapter to list and inits list, will also restore checked items if necessary
    public void run() {
        // The null check on listView comes first so getListAdapter is only called on an existing
        // view.
        if(host.activity.listView == null || host.activity.listView.getListAdapter() == null){
            host.activity.adapter = new AlarmListAdapter(host.listActivity, items);
            host.activity.adapter.setNotifyOnChange(true);
            host.activity.listView = (AlarmListView) host.activity.findViewById(R.id.listView);
            host.activity.listView.setAdapter(host.activity.adapter);
            host.activity.listView.setItemsCanFocus(false);
            // From API 11 selection goes through AlarmMultiChoiceListener; older versions get
            // plain multiple choice and AlarmLongClickListener runs the action mode.
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB){
                host.activity.listView.setMultiChoiceModeListener(new AlarmMultiChoiceListener(host.listActivity));
            } else {
                host.activity.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            }
            host.activity.listView.setHeaderDividersEnabled(false);
            host.activity.listView.setFooterDividersEnabled(false);
            host.activity.registerForContextMenu(host.activity.listView);
            //Restore checked items
            if (host.savedState != null) {
                // Saved positions only enter the adapter's checkedItems; getView passes them on to
                // the activity when rows are bound.
                ArrayList<Integer> checkedItems = host.savedState.getIntegerArrayList("CHECKED_ITEMS");
                if (checkedItems != null) {
                    for (Integer position : checkedItems) {
                        host.activity.adapter.checkItem(position);
                    }
                }
            }
        }
    }
}
