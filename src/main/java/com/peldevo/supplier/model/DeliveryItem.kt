package com.peldevo.supplier.model

/**
 * One delivered SKU and the quantity typed for it.
 */
data class DeliveryItem(
    val skuId: String?,
    val deliveryQuantity: String
)
