/*
 * Pairs the bookmarks screen's view and presenter interfaces: the presenter loads and deletes
 * bookmarks and reports back through the view's list, empty-state, toast and row-removal methods.
 */
package com.talrotix.newsoft.talrotix.view.bookmarks;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.models.Bookmark;

import java.util.List;

public interface BookmarksContract {

    interface IBookmarksView {
        void setBookmarksList(List<Bookmark> bookmarks);

        void setRecyclerGone();

        void showToast(String s);

        Activity getActivity();

        void removeItemFromList(int position);
    }

    interface IBookmarksPresenter {
        void detachView();

        void deleteFromBookmarks(int id ,int position);

        void getBookmarks(@NonNull Activity activity);
    }
}
