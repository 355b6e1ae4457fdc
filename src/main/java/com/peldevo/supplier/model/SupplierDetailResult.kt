package com.peldevo.supplier.model

/**
 * A supplier's certification details; type 0 is a person, idCard and certificate say whether
 * those images were uploaded.
 */
data class SupplierDetailResult(
    val address: String?,
    val certificate: Boolean?,
    val certificateCode: String?,
    val city: String?,
    val idCard: Boolean?,
    val productionCategory: List<String>?,
    val province: String?,
    val region: String?,
    val roleStr: List<String>?,
    val supplierName: String?,
    val type: Int?,
    val typeStr: String?,
    val userName: String?
)
