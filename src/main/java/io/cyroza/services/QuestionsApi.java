/*
 * Declares two Retrofit GETs on the same path: one returns the question list, the other adds url
 * as a query parameter and returns one question.
 */
package io.cyroza.services;

import io.cyroza.models.Question;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface QuestionsApi {
    @GET("/questions/get")
    Call<List<Question>> getQuestions();

    @GET("/questions/get")
    Call<Question> getQuestion(@Query("url") String url);
}
