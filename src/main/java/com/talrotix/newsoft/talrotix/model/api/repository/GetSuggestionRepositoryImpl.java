/*
 * Fetches query suggestions from the remote suggestion service through Retrofit and hands the
 * result to the caller's callback. getSuggestion enqueues the request with a fixed client
 * parameter. Retrofit then calls either onResponse, where a non-null body is parsed by
 * parseSuggestions and passed to onSuccess, or onFailure, which reports failure and logs the
 * message. The body arrives as an untyped Object and is read as a list whose second element holds
 * the suggestions.
 */
package com.talrotix.newsoft.talrotix.model.api.repository;

import android.support.annotation.NonNull;
import android.util.Log;

import com.talrotix.newsoft.talrotix.model.api.retrofit.RetrofitInstance;
import com.talrotix.newsoft.talrotix.model.api.retrofit.SuggestionApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetSuggestionRepositoryImpl implements GetSuggestionRepository {
    private static final String client = "firefox";
    private SuggestionApi suggestionApi = RetrofitInstance.getClient().create(SuggestionApi.class);

    @Override
    public void getSuggestion(@NonNull String query, @NonNull GetSuggestionCallback callback) {
        Call<Object> objectCall =  suggestionApi.getSuggestions(client, query);
        objectCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Object jsonResponse = response.body();
                // A missing body (for example from a non-2xx response) is reported as a failure.
                if (jsonResponse == null) {
                    callback.onFailure();
                    return;
                }
                List<String> suggestions = parseSuggestions(jsonResponse);
                callback.onSuccess(suggestions);
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                callback.onFailure();
                if (t.getMessage() != null)
                Log.d("Error", t.getMessage());
            }
        });
    }

    /**
     * Expects a decoded array shaped like ["cat", ["cats", "cat food"], ...]; element 1 is the
     * suggestion list, so that input yields [cats, cat food]. Any other shape yields an empty
     * list, which means onSuccess can receive an empty list.
     */
    private List<String> parseSuggestions(Object jsonResponse) {
        if (jsonResponse instanceof ArrayList) {
            ArrayList<?> jsonList = (ArrayList<?>) jsonResponse;
            if (jsonList.size() > 1 && jsonList.get(1) instanceof ArrayList) {
                ArrayList<?> suggestionsList = (ArrayList<?>) jsonList.get(1);
                List<String> suggestions = new ArrayList<>(suggestionsList.size());
                for (Object item : suggestionsList) {
                    // Null entries are dropped, and entries that are not strings are kept in their
                    // toString form.
                    String str = Objects.toString(item, null);
                    if (str != null) suggestions.add(str);
                }
                return suggestions;
            }
        }
        return new ArrayList<>();
    }
}
