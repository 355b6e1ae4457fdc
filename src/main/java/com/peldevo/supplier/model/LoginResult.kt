package com.peldevo.supplier.model

/**
 * Session token and supplier id of a successful login.
 */
data class LoginResult(
    val supplierId: String?,
    val token: String?
)
