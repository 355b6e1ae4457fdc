/*
 * Holds one offset entry's amount, catalog, id, and creation time as two strings.
 */
package com.peldevo.supplier.model

data class ReconciliationInfoOffsetDetailItem(
    val amount: Number,
    val catalog: String,
    val gmtCreate: String,
    val gmtCreateStr: String,
    val offsetId: String
)
