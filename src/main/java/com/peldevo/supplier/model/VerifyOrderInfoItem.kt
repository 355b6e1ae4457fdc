/*
 * Holds one line of a delivery snapshot: SKU details, unit, price, invoice and delivered quantity.
 */
package com.peldevo.supplier.model

data class VerifyOrderInfoItem(
    val deliveryRealQuantity: Number,
    val invoice: Number,
    val invoiceStr: String,
    val price: Number,
    val skuAttribute: String,
    val skuId: String,
    val skuName: String,
    val unit: String
)
