package com.peldevo.supplier.model

/**
 * The logged-in user's own account data.
 */
data class MineResult(
    val hideMobile: String?,
    val isSetPassword: Boolean?,
    val mobile: String?,
    val password: String?,
    val supplierId: String?,
    val supplierName: String?,
    val userId: String?
)
