/*
 * Declares Retrofit POST calls to create and capture payments, read fees, update and read the
 * wallet balance, fetch a conversion rate and make a chat payment. capture and chatPayment both
 * send a CapturePayment but parse different response types.
 */
package io.cyroza.services;

import com.google.gson.JsonObject;

import io.cyroza.models.CapturePayment;
import io.cyroza.models.CreateResponse;
import io.cyroza.models.Fee;
import io.cyroza.models.Payment;
import io.cyroza.models.ResponseModel;
import io.cyroza.models.UpdateWallet;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PaymentApi {
    @POST("/newApi/user/payment/create")
    Call<CreateResponse> paymentCreate(@Body Payment payment);

    @POST("/newApi/user/payment/capture")
    Call<JsonObject> capture(@Body CapturePayment capturePayment);

    @POST("/newApi/fee/get/all")
    Call<List<Fee>> getAllFee();

    /**
     * Fetches a single fee on a /user path, while getAllFee above uses the /newApi prefix.
     */
    @POST("/user/fee/get")
    Call<Fee> getFee(@Body JsonObject speciality);

    @POST("/newApi/user/redis/wallet/transaction")
    Call<String> updateWalletBalance(@Body UpdateWallet updateWallet);

    @POST("/newApi/user/wallet/balance/get")
    Call<JsonObject> getWalletBalance(@Body JsonObject object);

    /**
     * Sends a POST with no body; the rate comes back as raw JSON.
     */
    @POST("/conversion-rate/get")
    Call<JsonObject> getConversionRate();

    @POST("/newApi/chat-app/payment")
    Call<ResponseModel> chatPayment(@Body CapturePayment capturePayment);
}
