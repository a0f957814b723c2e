/*
 * Opens the app database browser.db through SQLiteAssetHelper, which provides it from the app's
 * assets; SCHEMA is the version number passed to that helper.
 */
package com.talrotix.newsoft.talrotix.model.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "browser.db";
    private static final int SCHEMA = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA);
    }

}
