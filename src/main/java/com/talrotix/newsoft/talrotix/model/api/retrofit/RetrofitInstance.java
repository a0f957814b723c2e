package com.talrotix.newsoft.talrotix.model.api.retrofit;

import com.talrotix.newsoft.talrotix.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the suggestion service. The system property
 * "suggestions.base.url" replaces Constants.BASE_URL when it is set; it must end with "/" as well.
 */
public class RetrofitInstance {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("suggestions.base.url", Constants.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
