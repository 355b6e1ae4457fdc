/*
 * One delivery line item: its amount, delivery date, snapshot ID, outCode and verifyOrderId.
 */
package com.peldevo.supplier.model

data class ReconciliationInfoDeliveryDetailItem(
    val amount: Number,
    val deliverDate: String,
    val deliverDateStr: String,
    val deliverySnapshotId: String,
    val outCode: String,
    val verifyOrderId: String
)
