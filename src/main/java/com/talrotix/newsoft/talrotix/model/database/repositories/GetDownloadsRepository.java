/*
 * Declares loading all saved download records through a callback that receives either the list of
 * records or a notFound signal when there are none; an Activity is given for delivering it.
 */
package com.talrotix.newsoft.talrotix.model.database.repositories;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.models.Download;

import java.util.List;

public interface GetDownloadsRepository {
    void getDownloads(Activity activity, @NonNull GetDownloadsCallback callback);

    interface GetDownloadsCallback {
        void onDownloadsGet(@NonNull List<Download> downloads);

        void notFound();
    }
}
