/*
 * Loads every bookmark row into Bookmark objects on a new background thread. It then hands either
 * the list or a not-found signal to the activity's UI thread. Each call opens its own
 * DatabaseHelper and database, and closes the cursor, the database and the helper at the end.
 */
package com.talrotix.newsoft.talrotix.model.repositories;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.database.DatabaseContract;
import com.talrotix.newsoft.talrotix.model.database.DatabaseHelper;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class GetBookmarksRepositoryImpl implements GetBookmarksRepository {
    @NonNull
    private Context context;

    public GetBookmarksRepositoryImpl(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void getBookmarks(final Activity activity, @NonNull final GetBookmarksCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                // Filled only on the worker thread and handed over once complete; it is final so
                // that the posted Runnable can capture it.
                final List<Bookmark> bookmarks = new ArrayList<>();

                // There is no ORDER BY, so rows come in whatever order SQLite returns them.
                Cursor cursor = db.rawQuery("select * from " + DatabaseContract.BOOKMARKS.TABLE, new String[0]);
                // Indices are looked up once by column name; getColumnIndex gives -1 for a name
                // the result does not contain.
                final int id_index = cursor.getColumnIndex(DatabaseContract.BOOKMARKS.COLUMN_ID);
                final int name_index = cursor.getColumnIndex(DatabaseContract.BOOKMARKS.COLUMN_NAME);
                final int url_index = cursor.getColumnIndex(DatabaseContract.BOOKMARKS.COLUMN_URL);
                final int image_index = cursor.getColumnIndex(DatabaseContract.BOOKMARKS.COLUMN_IMAGE);

                // moveToFirst is false for an empty table, which leads to notFound instead of an
                // empty list.
                if (cursor.moveToFirst()) {
                    do {
                        Bookmark bookmark = new Bookmark();
                        bookmark.setId(cursor.getInt(id_index));
                        bookmark.setName(cursor.getString(name_index));
                        bookmark.setUrl(cursor.getString(url_index));
                        bookmark.setImage(cursor.getBlob(image_index));

                        bookmarks.add(bookmark);
                    } while (cursor.moveToNext());

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBookmarksGet(bookmarks);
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

                // The list already holds the values read, so closing here does not change what the
                // posted callback receives.
                cursor.close();
                db.close();
                databaseHelper.close();
            }
        }).start();
    }
}
