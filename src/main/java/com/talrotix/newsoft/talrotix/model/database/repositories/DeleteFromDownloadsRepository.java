/*
 * Declares removing one download record by its integer id, with success or failure reported
 * through a callback and an Activity given for delivering it.
 */
package com.talrotix.newsoft.talrotix.model.database.repositories;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface DeleteFromDownloadsRepository {
    void deleteFromDownloads(Activity activity, @NonNull int downloadID, @NonNull DeleteFromDownloadsCallback callback);

    interface DeleteFromDownloadsCallback {
        void deletedSuccessful();

        void notSuccessful();
    }
}
