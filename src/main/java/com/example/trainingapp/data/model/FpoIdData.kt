/*
 * Holds an FPO's id and name, plus mutable status and isFPO fields.
 */
package com.example.trainingapp.data.model

data class FpoIdData(
    val fpoId: Int,
    val fpoName: String,
    var status: Boolean,
    var isFPO:Int = 0
)
