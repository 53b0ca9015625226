/*
 * Declares Retrofit POST calls for user status, push device registration and unregistration, app
 * feedback, user update, and mobile number and country checks. Callers build the JsonObject
 * bodies.
 */
package io.cyroza.services;

import com.google.gson.JsonObject;

import io.cyroza.models.Push;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Update;
import io.cyroza.models.UserStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {
    @POST("/user/status")
    Call<UserStatusResponse> getUserStatus(@Body JsonObject mobileNo);

    /**
     * registerDevice and unregisterDevice send the same Push body type and differ only in path.
     */
    @POST("/newApi/push/register")
    Call<ResponseListModel> registerDevice(@Body Push push);

    @POST("/newApi/push/unregister")
    Call<ResponseListModel> unregisterDevice(@Body Push push);

    @POST("/app-feedback")
    Call<JsonObject> sendFeedback(@Body JsonObject feedback);

    @POST("/user/update")
    Call<ResponseListModel> userUpdate(@Body Update update);

    @POST("/user/checkMobileNo")
    Call<JsonObject> checkMobileNo(@Body JsonObject mobileNo);

    @POST("/country-code")
    Call<JsonObject> checkCountry(@Body JsonObject countryObject);
}
