/*
 * Holds one reconciliation record: its ReconciliationDetail breakdown plus codes, amount, order
 * count, feedback and payment-deadline fields.
 */
package com.peldevo.supplier.model

/**
 * amount is typed as Number, so the generated equals treats an Int 5 and a Double 5.0 as
 * different.
 */
data class ReconciliationInfo(
    val detailVO: ReconciliationDetail,
    val gmtFeedback: String,
    val gmtFeedbackStr: String,
    val reconciliationCode: String,
    val reconciliationId: String,
    val refuseMessage: String,
    val accountMode: String,
    val amount: Number,
    val cooperativeCustomer: String,
    val orderCount: Int,
    val payEndTime: String,
    val payEndTimeStr: String,
    val subCreate: String,
    val subCreatePhone: String
)
