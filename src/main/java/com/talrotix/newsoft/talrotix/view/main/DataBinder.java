/*
 * Builds a tab's list content in the background and shows it afterwards: AbstractDataBinder calls
 * doInBackground with the tab as key, then onPostExecute with the adapter it returned and the
 * target list view.
 */
package com.talrotix.newsoft.talrotix.view.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.util.multithreading.AbstractDataBinder;

/**
 * Loads the items of a tab, one entry holding the tab's title, into a list view.
 */
public class DataBinder extends AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> {

    public DataBinder(@NonNull Context context) {
        // Adapters are created from getContext(), so each one gets the application context taken
        // here, not the caller's.
        super(context.getApplicationContext());
    }

    @Override
    protected ArrayAdapter<String> doInBackground(@NonNull Tab key, @NonNull Void... params) {
        return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new String[]{key.getTitle().toString()});
    }

    @Override
    protected void onPostExecute(@NonNull ListView view, ArrayAdapter<String> data, long duration,
                                 @NonNull Void... params) {
        // A null adapter leaves whatever adapter the list view already had.
        if (data != null) {
            view.setAdapter(data);
        }
    }
}
