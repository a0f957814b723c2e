/*
 * Shows the stored bookmarks in a list and hands the chosen bookmark's URL back to the activity
 * that started it. On create it binds views, builds a presenter and asks it for bookmarks. The
 * presenter answers through the view methods here, either filling the list or showing the empty
 * text. Delete clicks from the adapter go to the presenter, which calls back to remove the row.
 * Removing the last row switches to the empty state.
 */
package com.talrotix.newsoft.talrotix.view.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrotix.newsoft.talrotix.R;
import com.talrotix.newsoft.talrotix.model.models.Bookmark;
import com.talrotix.newsoft.talrotix.view.bookmarks.adapter.BookmarksAdapter;

import java.util.List;

public class BookmarksActivity extends AppCompatActivity implements BookmarksContract.IBookmarksView, BookmarksAdapter.OnItemClicked {

    /**
     * Result extra key under which the chosen bookmark URL is returned to the caller.
     */
    public static final String ARG_URL_EXTRAS = "url.bookmarks";

    @BindView(R.id.bookmarks_recycler)
    RecyclerView list;

    @BindView(R.id.tv_no_bookmarks)
    TextView tv;

    @NonNull
    private BookmarksContract.IBookmarksPresenter presenter;

    private BookmarksAdapter mAdapter;

    @OnClick(R.id.iv_close_bookmarks)
    void closeBookmarksClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        ButterKnife.bind(this);

        // The activity serves both as the view and as the Context the presenter passes to its
        // repositories.
        presenter = new BookmarksPresenter(this, this);

        presenter.getBookmarks(this);

    }

    @Override
    public void setBookmarksList(List<Bookmark> bookmarks) {
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(this));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);


        // The adapter keeps this same list object, so its removals change the list the presenter
        // delivered.
        mAdapter = new BookmarksAdapter(bookmarks);
        mAdapter.setOnClick(this);
        list.setAdapter(mAdapter);
        list.setItemAnimator(new DefaultItemAnimator());


    }

    @Override
    public void setRecyclerGone() {
        list.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void removeItemFromList(int position) {
        // The adapter exists only after setBookmarksList has run, so a removal before any list
        // arrived is ignored.
        if (mAdapter != null) {
            mAdapter.removeItem(position);
            if (mAdapter.getItemCount() == 0) {
                setRecyclerGone();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBookmarkClick(@NonNull Bookmark model) {
        Intent intent = new Intent();
        intent.putExtra(ARG_URL_EXTRAS, model.getUrl());
        // RESULT_OK with the URL extra reaches the caller that started this screen with
        // toBookmarks(requestCode); finish closes the screen right away.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeleteClick(@NonNull Bookmark model, int position) {
        presenter.deleteFromBookmarks(model.getId() ,position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this activity once it is destroyed.
        presenter.detachView();
    }
}
