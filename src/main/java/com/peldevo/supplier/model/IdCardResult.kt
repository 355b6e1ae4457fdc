package com.peldevo.supplier.model

/**
 * Name and number read from an uploaded ID card image.
 */
data class IdCardResult(
    val idnumber: String?,
    val name: String?
)
