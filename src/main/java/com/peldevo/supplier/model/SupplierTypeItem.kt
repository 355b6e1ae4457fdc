package com.peldevo.supplier.model

/**
 * One selectable supplier type; value is its label.
 */
data class SupplierTypeItem(
    val key: String?,
    val value: String?
)
