/*
 * Contract for saving a bookmark off the caller's thread and reporting success or failure through
 * a two-method callback.
 */
package com.talrotix.newsoft.talrotix.model.repositories;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.models.Bookmark;

public interface AddToBookmarksRepository {
    /*
     * Adds bookmark to db
     * @param bookmark to add
     */
    void addToBookmarks(Activity activity, @NonNull Bookmark bookmark, @NonNull addToBookmarksCallback callback);

    interface addToBookmarksCallback {
        void addedSuccessfull();

        void notSuccessfull();
    }
}
