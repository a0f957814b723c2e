package com.talrotix.newsoft.talrotix.model.repositories;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.models.Bookmark;

import java.util.List;

public interface GetBookmarksRepository {
    /**
     * Loads all bookmarks. An empty table leads to notFound, so onBookmarksGet always gets at
     * least one item.
     */
    void getBookmarks(Activity activity, @NonNull GetBookmarksCallback callback);

    interface GetBookmarksCallback {
        /*
         * When bookmarks has been loaded
         * @param loadedBookmarks
         */
        void onBookmarksGet(@NonNull List<Bookmark> loadedBookmarks);

        /*
         * When Bookmarks hasn't been found
         */
        void notFound();
    }
}
