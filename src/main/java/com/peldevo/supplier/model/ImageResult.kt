package com.peldevo.supplier.model

/**
 * Where an uploaded image is stored.
 */
data class ImageResult(
    val url: String
)
