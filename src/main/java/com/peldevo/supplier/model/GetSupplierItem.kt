package com.peldevo.supplier.model

/**
 * A supplier the logged-in user belongs to.
 */
data class GetSupplierItem(
    val supplierId: String?,
    val supplierName: String?
)
