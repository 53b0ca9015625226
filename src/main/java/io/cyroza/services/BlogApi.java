/*
 * Declares one Retrofit GET that fetches feed posts, passing the page number as a query parameter.
 */
package io.cyroza.services;

import io.cyroza.models.ResponseListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BlogApi {
    @GET("/feed/get")
    Call<ResponseListModel> getBlogPosts(@Query("page") int page);
}
