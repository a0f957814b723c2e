/*
 * Describes the suggestion request as a GET to the relative path search with client and q query
 * parameters, returning an untyped body.
 */
package com.talrotix.newsoft.talrotix.model.api.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SuggestionApi {
    @GET("search")
    Call<Object> getSuggestions(@Query("client") String client, @Query("q") String query);
}
