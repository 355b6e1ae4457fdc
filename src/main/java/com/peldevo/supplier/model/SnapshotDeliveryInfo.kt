/*
 * Groups one delivery snapshot into an immutable value: warehouse, responsible user, fare, amount,
 * several date fields and its line items.
 */
package com.peldevo.supplier.model

data class SnapshotDeliveryInfo(
    val amount: Number,
    val deliveryDate: String,
    val deliveryDateStr: String,
    val fare: String,
    val inboundDate: String,
    val inboundDateStr: String,
    val outCode: String,
    val principalUserId: String,
    val principalUserName: String,
    val returnDateStr: String,
    val verifyOrderInfoItemVOList: List<VerifyOrderInfoItem>,
    val warehouseId: String,
    val warehouseName: String
)
