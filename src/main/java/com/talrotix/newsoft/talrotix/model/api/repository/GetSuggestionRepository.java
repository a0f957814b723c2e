/*
 * Declares a suggestion lookup that reports through a callback instead of returning a value: a
 * list of suggestion strings on success, or a bare failure signal.
 */
package com.talrotix.newsoft.talrotix.model.api.repository;

import android.support.annotation.NonNull;

import java.util.List;

public interface GetSuggestionRepository {
    void getSuggestion(@NonNull String query, @NonNull GetSuggestionCallback callback);

    interface GetSuggestionCallback{
        void onSuccess(List<String> suggestions);
        void onFailure();
    }
}
