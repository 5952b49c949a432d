package com.example.trainingapp.data.model

/**
 * A participant added by hand. fpoUserId and fpoName name the FPO that the user was added for, or
 * stay empty.
 */
data class OtherUser(
    val name: String,
    val gender: String,
    val fpoUserId: String = "",
    val fpoName: String = "",
    val mobile: String,
    val email: String,
    val role: String
)
