package com.example.trainingapp.data.model

/**
 * The body of ApiService.uploadImages. No screen here uploads images, so it has no fields yet.
 */
class UploadImagesRequest
