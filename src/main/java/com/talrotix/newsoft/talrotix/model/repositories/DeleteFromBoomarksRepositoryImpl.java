/*
 * Deletes one bookmark row by id on a new background thread and reports the outcome on the
 * activity's UI thread. Each call builds its own DatabaseHelper and database from the stored
 * context and closes both afterwards.
 */
package com.talrotix.newsoft.talrotix.model.repositories;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.database.DatabaseContract;
import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;

public class DeleteFromBoomarksRepositoryImpl implements DeleteFromBookmarksRepository {
    @NonNull
    private Context context;

    public DeleteFromBoomarksRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void deleteFromBookmarks(final Activity activity, @NonNull final int bookmarkId, @NonNull final DeleteFromBookmarksRepository.DeleteFromBookmarksCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                // delete returns the number of removed rows. For id 7 the where clause is the id
                // column followed by " = 7". An id with no matching row removes 0 rows and so
                // leads to notSuccessful rather than an error.
                if (db.delete(DatabaseContract.BOOKMARKS.TABLE, DatabaseContract.BOOKMARKS.COLUMN_ID + " = " + bookmarkId, null) > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.deletedSuccessful();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.notSuccessful();
                        }
                    });
                }

                db.close();
                databaseHelper.close();
            }
        }).start();
    }
}
