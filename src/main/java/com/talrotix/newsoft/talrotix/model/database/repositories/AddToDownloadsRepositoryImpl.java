/*
 * Inserts a download record into the downloads table on a new background thread and reports the
 * outcome on the activity's UI thread. Each call opens its own DatabaseHelper and writable
 * database, maps the download's name, date, path and MIME type to columns, and closes both
 * afterwards. No value is supplied for the id column, so its value comes from the table itself.
 */
package com.talrotix.newsoft.talrotix.model.database.repositories;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.database.DatabaseContract;
import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;
import com.talrotix.newsoft.talrotix.model.models.Download;

public class AddToDownloadsRepositoryImpl implements AddToDownloadsRepository {
    @NonNull
    private Context context;

    public AddToDownloadsRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void addToDownloads(Activity activity, @NonNull Download download, @NonNull addToDownloadsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(DatabaseContract.DOWNLOADS.COLUMN_NAME, download.getName());
                values.put(DatabaseContract.DOWNLOADS.COLUMN_DATE, download.getDate());
                values.put(DatabaseContract.DOWNLOADS.COLUMN_PATH, download.getPath());
                values.put(DatabaseContract.DOWNLOADS.COLUMN_MIME_TYPE, download.getMimeType());
                // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be
                // inserted, for example on a constraint violation, and that value is what selects
                // notSuccessful.
                long rowId = db.insert(DatabaseContract.DOWNLOADS.TABLE, null, values);
                if (rowId == -1){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.notSuccessful();
                        }
                    });
                } else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.addedSuccessful();
                        }
                    });
                }
                // The callbacks are only posted to the UI thread at this point, so they may run
                // before or after the database is closed.
                db.close();
                databaseHelper.close();
            }
        }).start();
    }
}
