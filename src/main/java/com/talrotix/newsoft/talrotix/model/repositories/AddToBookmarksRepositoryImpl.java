/*
 * Inserts one bookmark row on a new background thread and reports the outcome on the given
 * activity's UI thread. Each call opens and closes its own DatabaseHelper and database. The stored
 * context only builds the helper, and the activity is only used to post the callback.
 */
package com.talrotix.newsoft.talrotix.model.repositories;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.database.DatabaseContract;
import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;

public class AddToBookmarksRepositoryImpl implements AddToBookmarksRepository {
    @NonNull
    private Context context;

    public AddToBookmarksRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void addToBookmarks(final Activity activity, @NonNull final Bookmark bookmark, @NonNull final addToBookmarksCallback callback) {
        // A fresh thread per call keeps the insert off the calling thread, so the method returns
        // before the row is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(DatabaseContract.BOOKMARKS.COLUMN_NAME, bookmark.getName());
                values.put(DatabaseContract.BOOKMARKS.COLUMN_URL, bookmark.getUrl());
                values.put(DatabaseContract.BOOKMARKS.COLUMN_IMAGE, bookmark.getImage());

                // SQLiteDatabase.insert returns -1 when the row could not be written, which maps
                // to notSuccessfull; any other value is the new row id and maps to
                // addedSuccessfull.
                if (db.insert(DatabaseContract.BOOKMARKS.TABLE, null, values) == -1) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.notSuccessfull();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.addedSuccessfull();
                        }
                    });
                }
                // The callbacks are only posted at this point, but they do not use db, so closing
                // here does not affect them.
                db.close();
                databaseHelper.close();
            }
        }).start();
    }
}
