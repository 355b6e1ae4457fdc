package com.peldevo.supplier.model

/**
 * Request body of a delivery; every value is sent as the string the form holds.
 */
data class DeliveryInfo(
    val deliveryItemList: List<DeliveryItem>,
    val deliveryType: String,
    val exceptDay: String,
    val id: String,
    val logisticsCost: String,
    val logisticsName: String,
    val logisticsNo: String,
    val needFare: String
)
