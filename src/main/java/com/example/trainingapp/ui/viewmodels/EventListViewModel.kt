package com.example.trainingapp.ui.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.trainingapp.R
import com.example.trainingapp.domain.ApiService
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Runs the training API calls of the participant and attendance screens. Each answer is posted to
 * its LiveData; a failed call posts its message to error.
 */
class EventListViewModel : ViewModel() {
    private val _getParticipantsListResponse = MutableLiveData<JsonObject>()
    val getParticipantsListResponse: LiveData<JsonObject> = _getParticipantsListResponse
    private val _createTrainingEventResponse = MutableLiveData<JsonObject>()
    val createTrainingEventResponse: LiveData<JsonObject> = _createTrainingEventResponse
    private val _fetchParticipantsByTrainingIdResponse = MutableLiveData<JsonObject>()
    val fetchParticipantsByTrainingIdResponse: LiveData<JsonObject> = _fetchParticipantsByTrainingIdResponse
    private val _markAttendanceResponse = MutableLiveData<JsonObject>()
    val markAttendanceResponse: LiveData<JsonObject> = _markAttendanceResponse
    private val _updateTrainingAttendanceParticipantsResponse = MutableLiveData<JsonObject>()
    val updateTrainingAttendanceParticipantsResponse: LiveData<JsonObject> = _updateTrainingAttendanceParticipantsResponse
    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    fun fetchParticipantsList(context: Context, request: JSONObject) =
        call(context, _getParticipantsListResponse) { getOfficersList(request.toBody()) }

    fun createTrainingEvent(context: Context, request: JSONObject) =
        call(context, _createTrainingEventResponse) { createTrainingEvent(request.toBody()) }

    fun fetchParticipantsByTrainingId(context: Context, eventId: Int, date: String, page: Int) {
        val request = JSONObject().put("training_id", eventId).put("training_date", date).put("page", page)
        call(context, _fetchParticipantsByTrainingIdResponse) { fetchParticipantsByTrainingId(request.toBody()) }
    }

    fun markAttendance(context: Context, request: JSONObject) =
        call(context, _markAttendanceResponse) { markAttendance(request.toBody()) }

    fun updateTrainingAttendanceParticipants(context: Context, request: JSONObject) =
        call(context, _updateTrainingAttendanceParticipantsResponse) {
            updateTrainingAttendanceParticipants(request.toBody())
        }

    private fun call(context: Context, target: MutableLiveData<JsonObject>, request: suspend ApiService.() -> JsonObject) {
        val apiService = Retrofit.Builder()
            .baseUrl(context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        viewModelScope.launch {
            try {
                target.value = apiService.request()
            } catch (e: Exception) {
                _error.value = e.message ?: e.toString()
            }
        }
    }

    private fun JSONObject.toBody(): RequestBody = toString().toRequestBody("application/json".toMediaType())
}
