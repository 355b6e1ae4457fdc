/*
 * Holds one return entry's amount, order code, and snapshot and verify-order ids, plus its date as
 * two strings.
 */
package com.peldevo.supplier.model

data class ReconciliationInfoReturnDetailItem(
    val amount: Number,
    val returnOrderCode: String,
    val returnOrderDate: String,
    val returnOrderDateStr: String,
    val returnSnapshotId: String,
    val verifyOrderId: String
)
