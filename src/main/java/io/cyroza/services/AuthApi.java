/*
 * Declares Retrofit POST calls for sign-in, sign-up, OTP generation and verification, and an OAuth
 * exchange. Each method returns a Call that the caller must execute or enqueue before the request
 * is sent.
 */
package io.cyroza.services;

import com.google.gson.JsonObject;

import io.cyroza.models.Auth1;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.User;
import io.cyroza.models.UserStatusResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {
    @POST("/user/signin")
    Call<UserStatusResponse> login(@Body Auth1 auth);

    @POST("/user/signup")
    Call<UserStatusResponse> signUp(@Body Auth1 auth);

    @POST("/user/otp/generate")
    Call<ResponseListModel> otpGenerate(@Body User user);

    @POST("/user/otp/verify/")
    Call<ResponseListModel> otpVerify(@Body JsonObject mobileNo);

    /**
     * Takes an org.json JSONObject, unlike otpVerify's Gson JsonObject, so its body depends on how
     * the Retrofit converter handles that type.
     */
    @POST("/duke/oauth")
    Call<User> oauth(@Body JSONObject oauth);
}
