/*
 * Reads every row of the downloads table on a new background thread, builds a Download object for
 * each row, and posts the list to the activity's UI thread. An empty table is reported through
 * notFound instead of an empty list, so onDownloadsGet only ever receives at least one record.
 * Each call opens its own helper and database, then closes the cursor, the database and the helper
 * once the callback has been posted.
 */
package com.talrotix.newsoft.talrotix.model.database.repositories;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.database.DatabaseContract;
import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;
import com.talrotix.newsoft.talrotix.model.models.Download;

import java.util.ArrayList;
import java.util.List;

public class GetDownloadsRepositoryImpl implements GetDownloadsRepository {
    @NonNull
    private Context context;

    public GetDownloadsRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void getDownloads(Activity activity, @NonNull GetDownloadsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper helper = new DatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                final List<Download> downloads = new ArrayList<>();
                Cursor cursor = db.rawQuery("select * from " + DatabaseContract.DOWNLOADS.TABLE, new String[]{});
                // Column positions are resolved once by name before the loop, not for every row.
                // getColumnIndex returns -1 for a name the result lacks.
                int idRow = cursor.getColumnIndex(DatabaseContract.DOWNLOADS.COLUMN_ID);
                int nameRow = cursor.getColumnIndex(DatabaseContract.DOWNLOADS.COLUMN_NAME);
                int dateRow = cursor.getColumnIndex(DatabaseContract.DOWNLOADS.COLUMN_DATE);
                int pathRow = cursor.getColumnIndex(DatabaseContract.DOWNLOADS.COLUMN_PATH);
                int mimeTypeRow = cursor.getColumnIndex(DatabaseContract.DOWNLOADS.COLUMN_MIME_TYPE);
                // moveToFirst returns false for an empty result, and that is the only path that
                // leads to notFound.
                if (cursor.moveToFirst()) {
                    do {
                        Download download = new Download();
                        download.setId(cursor.getInt(idRow));
                        download.setName(cursor.getString(nameRow));
                        download.setDate(cursor.getString(dateRow));
                        download.setPath(cursor.getString(pathRow));
                        download.setMimeType(cursor.getString(mimeTypeRow));
                        downloads.add(download);
                    }
                    while (cursor.moveToNext());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadsGet(downloads);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.notFound();
                        }
                    });
                }
                // Closing happens right after posting, not after the callback has run. The list
                // handed over is already fully built by then, so the callback does not depend on
                // the cursor staying open.
                cursor.close();
                db.close();
                helper.close();
            }
        }).start();
    }
}
