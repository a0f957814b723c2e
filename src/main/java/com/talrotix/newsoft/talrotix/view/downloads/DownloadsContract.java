/*
 * Defines the two sides of the downloads screen. The presenter calls the view to show the list or
 * the empty state, to show toasts, to remove rows and to re-trigger opening. The view calls the
 * presenter to load, delete and open downloads and to relay permission results.
 */
package com.talrotix.newsoft.talrotix.view.downloads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.models.Download;

import java.util.List;

public interface DownloadsContract {
    interface IDownloadsView {

        void setDownloadsList(List<Download> downloads);

        void setRecyclerGone();

        void openDownload();

        void showToast(String message);

        void removeItemFromList(int position);

        Activity getActivity();
    }

    interface IDownloadsPresenter {

        void detachView();

        /**
         * id identifies the stored download, and position is the adapter row to remove once
         * deletion succeeds.
         */
        void deleteDownload(int id, int position);

        void getDownloads(@NonNull Activity activity);

        void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults);

        void openDownloadedFile(String name, String mimeType);
    }
}
