/*
 * Posts to the same signin path as AuthApi.login, but sends an ObjectRes body and parses a
 * SignInDoc.
 */
package io.cyroza.services;

import io.cyroza.models.ObjectRes;
import io.cyroza.models.SignInDoc;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignInEmailApi {
    @POST("/user/signin")
    Call<SignInDoc> signInEmail(@Body ObjectRes user);
}
