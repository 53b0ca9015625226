/*
 * Declares the Retrofit POST calls for doctors, specialities, consultation create, update, history
 * and rating, and prescriptions. Most take a Gson JsonObject body built by the caller, and list
 * responses are parsed into typed lists.
 */
package io.cyroza.services;

import com.google.gson.JsonObject;

import io.cyroza.models.Consultation;
import io.cyroza.models.CreateResponse;
import io.cyroza.models.DoctorResponse;
import io.cyroza.models.Prescription;
import io.cyroza.models.PrescriptionResponse;
import io.cyroza.models.RatingResponse;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Speciality;
import io.cyroza.models.Update;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConsultationApi {
    @POST("/doctor/info/get")
    Call<List<DoctorResponse>> getDoctors(@Body JsonObject speciality);

    /**
     * Sends a POST with no request body.
     */
    @POST("/speciality/get/all")
    Call<List<Speciality>> getSpecialities();

    @POST("/newApi/user/consultation/create")
    Call<CreateResponse> createConsultation(@Body Consultation consultation);

    @POST("/newApi/consult/history")
    Call<List<Consultation>> getConsultHistory(@Body JsonObject payload);

    /**
     * Same endpoint as updateConsultation, but the response body is read as a String, so the
     * Retrofit instance needs a converter that can produce strings.
     */
    @POST("/newApi/user/consultation/update")
    Call<String> updateConsultationRedis(@Body Update payload);

    /**
     * Same path and body type as updateConsultationRedis, but parses the response into a
     * ResponseListModel.
     */
    @POST("/newApi/user/consultation/update")
    Call<ResponseListModel> updateConsultation(@Body Update payload);

    @POST("/newApi/user/rating")
    Call<RatingResponse> giveRating(@Body Consultation payload);

    /**
     * Shares its path with getPrescriptionDownload; the two differ only in the element type the
     * response is parsed into.
     */
    @POST("/newApi/prescription/get")
    Call<List<Prescription>> getPrescription(@Body JsonObject prescriptionObj);

    @POST("/newApi/user/consultation/get")
    Call<List<Consultation>> getConsultation(@Body JsonObject payload);

    @POST("/newApi/prescription/get")
    Call<List<PrescriptionResponse>> getPrescriptionDownload(@Body JsonObject ids);
}
