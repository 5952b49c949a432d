package com.example.trainingapp.data.model

/**
 * A listed participant that may stand as an FPO; status true means an added user already took it.
 */
data class FpoData(
    val fpoUsername: String,
    val fpoName: String,
    var status: Boolean,
    val post: String
)
