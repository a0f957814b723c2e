/*
 * Shows the user's downloaded files and lets them open or delete each one. On creation it builds a
 * presenter and asks it for the downloads, and the presenter answers through setDownloadsList or
 * setRecyclerGone. Row taps reach it through the adapter's listener. A tap to open stores the item
 * and asks the presenter to open it, while a tap to delete goes to the presenter, which later
 * calls removeItemFromList on success. The presenter may call openDownload again once the storage
 * permission is granted, so currentDownload is the state the two sides share.
 */
package com.talrotix.newsoft.talrotix.view.downloads;

import android.app.Activity;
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
import com.talrotix.newsoft.talrotix.model.models.Download;
import com.talrotix.newsoft.talrotix.view.downloads.adapter.DownloadsAdapter;

import java.util.List;

public class DownloadsActivity extends AppCompatActivity implements
        DownloadsContract.IDownloadsView,
        DownloadsAdapter.OnItemClicked {

    /**
     * Set by onDownloadClick before openDownload reads it; it is read again if the presenter
     * re-triggers opening after a permission grant.
     */
    private Download currentDownload;
    @NonNull
    private DownloadsContract.IDownloadsPresenter presenter;

    @BindView(R.id.downloads_recycler)
    RecyclerView list;
    @BindView(R.id.tv_no_downloads)
    TextView tv;

    private DownloadsAdapter mAdapter;

    /**
     * Bound to the close icon; leaves the screen the same way the back button does.
     */
    @OnClick(R.id.iv_close_downloads)
    void closeDownloadsClick(){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        // Must run after setContentView, so that list, tv and the close handler are bound before
        // the presenter can call back into them.
        ButterKnife.bind(this);

        // The activity serves both as the presenter's view and as its Context.
        presenter = new DownloadsPresenter(this, this);
        // The result arrives through setDownloadsList or setRecyclerGone.
        presenter.getDownloads(this);
    }

    @Override
    public void setDownloadsList(List<Download> downloads) {
        list.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);

        // The adapter keeps this list instance, so its removeItem changes the list the presenter
        // delivered.
        mAdapter = new DownloadsAdapter(downloads);
        // Row taps from the adapter come back to onDownloadClick and onDeleteClick.
        mAdapter.setOnClick(this);

        list.setAdapter(mAdapter);
        list.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void setRecyclerGone() {
        // Empty state: the list is hidden and the no-downloads text is shown.
        list.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void openDownload() {
        // If the storage permission is missing, the presenter only requests it, and this method
        // runs again from onRequestPermissionsResult after a grant.
        presenter.openDownloadedFile(currentDownload.getName(), currentDownload.getMimeType());
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void removeItemFromList(int position) {
        // mAdapter stays null until setDownloadsList has run, for example when the presenter
        // reported no downloads, and then nothing is removed.
        if (mAdapter != null) {
            mAdapter.removeItem(position);
            // Removing the last row switches to the empty state.
            if (mAdapter.getItemCount() == 0){
                setRecyclerGone();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDownloadClick(@NonNull Download downloadItem) {
        currentDownload = downloadItem;
        openDownload();
    }

    @Override
    public void onDeleteClick(@NonNull Download downloadItem, int position) {
        // The row is not removed here; removal waits for the presenter's success callback, which
        // passes this position back.
        presenter.deleteDownload(downloadItem.getId(), position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Relays the dialog answer so the presenter can resume opening the stored download.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this activity.
        presenter.detachView();
    }
}
