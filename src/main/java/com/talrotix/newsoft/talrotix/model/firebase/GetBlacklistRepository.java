/*
 * Declares an asynchronous source of blacklist entries, handed to a callback as a list of strings.
 */
package com.talrotix.newsoft.talrotix.model.firebase;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public interface GetBlacklistRepository {
    void getBlacklist(@NonNull addToBlacklistCallback callback);

    interface addToBlacklistCallback {
        void onBlacklistLoaded(ArrayList<String> blacklist);
    }
}
