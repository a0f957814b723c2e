/*
 * Deletes the downloads row with a given id on a new background thread and posts the result to the
 * activity's UI thread. Each call opens, and afterwards closes, its own helper and writable
 * database.
 */
package com.talrotix.newsoft.talrotix.model.database.repositories;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.database.DatabaseContract;
import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;

public class DeleteFromDownloadsRepositoryImpl implements DeleteFromDownloadsRepository {
    @NonNull
    private Context context;

    public DeleteFromDownloadsRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void deleteFromDownloads(Activity activity, @NonNull int downloadID, @NonNull DeleteFromDownloadsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper helper = new DatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                // delete returns the number of rows removed. With id 7 the clause is "id = 7", and
                // a count of 0, meaning no such id exists, is reported as notSuccessful. The id is
                // concatenated directly into the clause, and because it is an int it can only
                // contribute digits and a sign.
                if (db.delete(DatabaseContract.DOWNLOADS.TABLE,
                        DatabaseContract.DOWNLOADS.COLUMN_ID + " = " + downloadID, null) > 0) {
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
                helper.close();
            }
        }).start();
    }
}
