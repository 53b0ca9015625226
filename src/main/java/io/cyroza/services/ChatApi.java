/*
 * Declares Retrofit POST calls to get or create chats and to fetch messages, each with a
 * caller-built Gson JsonObject body. createChat returns raw JSON instead of a list model.
 */
package io.cyroza.services;

import com.google.gson.JsonObject;

import io.cyroza.models.ResponseListModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChatApi {
    @POST("/chat/get")
    Call<ResponseListModel> getChat(@Body JsonObject chatObject);

    @POST("/chat/create")
    Call<JsonObject> createChat(@Body JsonObject chatObject);

    @POST("/message/get")
    Call<ResponseListModel> getMessage(@Body JsonObject messageRequest);
}
