/*
 * Holds an amount, order count and reconciliation ids, each time field paired with a string form.
 */
package com.peldevo.supplier.model

data class ReceiptInfo(
    val amount: Number,
    val gmtConfirm: String,
    val gmtConfirmStr: String,
    val orderCount: Int,
    val payEndTime: String,
    val payEndTimeStr: String,
    val reconciliationCode: String,
    val reconciliationId: String
)
