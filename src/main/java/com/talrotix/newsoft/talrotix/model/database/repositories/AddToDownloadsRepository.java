/*
 * Declares saving a download record, with the result reported through a callback. The Activity
 * parameter lets an implementation deliver that callback on the UI thread.
 */
package com.talrotix.newsoft.talrotix.model.database.repositories;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talrotix.newsoft.talrotix.model.models.Download;

public interface AddToDownloadsRepository {
    void addToDownloads(Activity activity, @NonNull Download download, @NonNull addToDownloadsCallback callback);

    interface addToDownloadsCallback{
        void addedSuccessful();
        void notSuccessful();
    }
}
