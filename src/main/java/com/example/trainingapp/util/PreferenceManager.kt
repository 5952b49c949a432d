package com.example.trainingapp.util

import android.content.Context

/**
 * The app's stored settings; sign-in keeps the signed-in user's JSON here under "user_data".
 */
class PreferenceManager(context: Context) {
    private val preferences = context.getSharedPreferences("training_app_prefs", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue
}
