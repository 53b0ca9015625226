/*
 * Declares Retrofit POST calls that fetch a refer code for a mobile number and check a referrer's
 * code, both returning a ResponseModel.
 */
package io.cyroza.services;

import com.google.gson.JsonObject;

import io.cyroza.models.ResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReferApi {
    @POST("/newApi/refer-code/get")
    Call<ResponseModel> getReferCode(@Body JsonObject mobileNo);

    @POST("/newApi/refer-code/check")
    Call<ResponseModel> checkReferrer(@Body JsonObject referCode);
}
