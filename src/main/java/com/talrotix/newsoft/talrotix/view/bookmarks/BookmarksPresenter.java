/*
 * Loads and deletes bookmarks through two repositories and turns their callbacks into calls on the
 * bookmarks view. Both repositories are built from the Context given at construction. Each request
 * hands the view's Activity to the repository, so the view has to still be attached when a request
 * starts; after detachView the view field is null.
 */
package com.talrotix.newsoft.talrotix.view.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;
import com.talrotix.newsoft.talrotix.model.repositories.DeleteFromBookmarksRepository;
import com.talrotix.newsoft.talrotix.model.repositories.DeleteFromBoomarksRepositoryImpl;
import com.talrotix.newsoft.talrotix.model.repositories.GetBookmarksRepository;
import com.talrotix.newsoft.talrotix.model.repositories.GetBookmarksRepositoryImpl;

import java.util.List;

public class BookmarksPresenter implements BookmarksContract.IBookmarksPresenter {

    @NonNull
    private DeleteFromBookmarksRepository deleteFromBookmarksRepository;

    @NonNull
    private GetBookmarksRepository getBookmarksRepository;

    @NonNull
    private BookmarksContract.IBookmarksView view;


    public BookmarksPresenter(@NonNull BookmarksContract.IBookmarksView view, @NonNull Context context) {
        this.view = view;
        this.deleteFromBookmarksRepository = new DeleteFromBoomarksRepositoryImpl(context);
        this.getBookmarksRepository = new GetBookmarksRepositoryImpl(context);
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void deleteFromBookmarks(int id, final int position) {

        // position is captured so that the success callback removes the same row the delete click
        // came from.
        deleteFromBookmarksRepository.deleteFromBookmarks(view.getActivity() ,id ,new DeleteFromBookmarksRepository.DeleteFromBookmarksCallback() {
            @Override
            public void deletedSuccessful() {
                view.removeItemFromList(position);
            }

            @Override
            public void notSuccessful() {
                // The error text is read from the view's Activity resources when the callback
                // fires.
                view.showToast(view.getActivity().getString(R.string.error));
            }
        } );
    }

    @Override
    public void getBookmarks(@NonNull Activity activity) {
        // A found list fills the recycler; notFound switches the view to the empty text instead.
        getBookmarksRepository.getBookmarks(view.getActivity() ,new GetBookmarksRepository.GetBookmarksCallback() {
            @Override
            public void onBookmarksGet(@NonNull List<Bookmark> bookmarks) {
                view.setBookmarksList(bookmarks);
            }

            @Override
            public void notFound() {
                view.setRecyclerGone();
            }
        } );
    }


}
