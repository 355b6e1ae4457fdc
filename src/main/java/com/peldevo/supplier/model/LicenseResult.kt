package com.peldevo.supplier.model

/**
 * Company name and register number read from an uploaded business licence image.
 */
data class LicenseResult(
    val name: String?,
    val registerNumber: String?
)
