/*
 * Declares the Retrofit endpoints the app calls. Paths are resolved against the base URL given
 * when the service is built. Login and token refresh return a Call that the caller must execute or
 * enqueue. Every other method suspends and yields the response body as a raw JsonObject, leaving
 * all parsing to callers. Most requests send a RequestBody that the caller builds beforehand.
 */
package com.example.trainingapp.domain

import com.example.trainingapp.data.model.UploadImagesRequest
import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {

    /**
     * Returns a Call instead of suspending, so the request runs only when the caller invokes
     * execute or enqueue. An HTTP error status then arrives as a Response rather than as an
     * exception.
     */
    @POST("authService/sso_login")
    fun loginApiRequest(
        @Body body: RequestBody
    ): Call<JsonObject>

    /**
     * Same Call shape as login. A Call instance can run only once, so a retry needs a clone.
     */
    @POST("authService/refresh-token")
    fun refreshTokenRequest(
        @Body body: RequestBody
    ): Call<JsonObject>

    /**
     * Suspend methods that return the body type throw HttpException on a non-2xx status, so
     * callers need to catch errors around each call.
     */
    @GET("v6/buildup/get-app-version")
    suspend fun checkAppUpdateVersion(): JsonObject
    @GET("v6/buildup/get-event-location")
    suspend fun getTrainingLocationResponse(): JsonObject

    @GET("v6/buildup/fetch-training-subject")
    suspend fun fetchTrainingTitle():JsonObject

    @POST("userService/list_roles_by_hirearcy")
    suspend fun getRoleByHierarchy(
        @Body body: RequestBody
    ):JsonObject

    @POST("v6/buildup/create-ndksp-training")
    suspend fun createTrainingEvent(
        @Body body: RequestBody
    ):JsonObject

    @GET("v6/buildup/get-training-type")
    suspend fun getTrainingType(): JsonObject

    @POST("v6/buildup/fetch-training-submodules")
    suspend fun fetchTrainingSubModule(
    @Body body: RequestBody
    ): JsonObject

    @POST("masterService/get-villages-by-username")
    suspend fun getVillagesByUsername(
        @Body body: RequestBody
    ) :JsonObject

    @POST("v6/buildup/get-pmu-training-list")
    suspend fun getEventList(
        @Body body: RequestBody
    ):JsonObject

    @POST("v6/buildup/get-participant-list")
    suspend fun fetchParticipantsByTrainingId(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/get-officer-by-training-id")
    suspend fun fetchOfficerByTrainingId(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/get-officer-list")
    suspend fun getOfficersList(
        @Body body: RequestBody
    ):JsonObject

    @POST("v6/buildup/fetch-training-count")
    suspend fun fetchTrainingCount(
        @Body body: RequestBody
    ): JsonObject

    /**
     * Unlike the other POSTs, this takes a typed object, which the configured Retrofit converter
     * serializes into the body.
     */
    @POST("v6/buildup/upload-images")
    suspend fun uploadImages(
        @Body request: UploadImagesRequest
    ): JsonObject

    @POST("v6/buildup/update_ndksp_training_participants")
    suspend fun updateTrainingAttendanceParticipants(
        @Body body: RequestBody
    ):JsonObject

    @Multipart
    @POST("v6/buildup/getUploadUrls")
    suspend fun getPreSignedUploadUrl(
        @Part("training_id") trainingId: RequestBody,
        @Part("training_name") trainingName: RequestBody
    ): JsonObject

    @POST("v6/buildup/mark-attendance")
    suspend fun markAttendance(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/finalize_training_attendance")
    suspend fun markTrainingCompleted(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/get-report")
    suspend fun getReportPDF(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/fetch-training-images")
    suspend fun fetchTrainingImages(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/download-consolidated-report")
    suspend fun getConsolidatedReport(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/get_daywise_attendance_check")
    suspend fun checkDayWiseAttendance(
        @Body body: RequestBody
    ): JsonObject

    @POST("v6/buildup/pmuGenerateCertificate")
    suspend fun generateCertificate(
        @Body body: RequestBody
    ): JsonObject

    /**
     * As with the other POSTs, the caller-built RequestBody is the whole payload, and no fields
     * are checked here.
     */
    @POST("v6/buildup/delete-event")
    suspend fun deleteEvent(
        @Body body: RequestBody
    ): JsonObject
}
