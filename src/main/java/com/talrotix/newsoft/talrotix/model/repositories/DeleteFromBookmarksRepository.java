/*
 * Contract for removing a bookmark by its integer id in the background and reporting through a
 * callback whether a row was removed.
 */
package com.talrotix.newsoft.talrotix.model.repositories;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface DeleteFromBookmarksRepository {

    /*
     * Delete the bookmark by id
     * @param bookmarkId
     */
    void deleteFromBookmarks(Activity activity, @NonNull int bookmarkId, @NonNull DeleteFromBookmarksCallback callback);

    interface DeleteFromBookmarksCallback {
        void deletedSuccessful();

        void notSuccessful();
    }
}
