/*
 * Bundles one reconciliation's delivery, offset and return detail objects into one value.
 */
package com.peldevo.supplier.model

data class ReconciliationDetail(
    val deliveryDetailVO: ReconciliationInfoDetailVO,
    val offsetDetailVO: ReconciliationInfoOffsetDetailVO,
    val returnDetailVO: ReconciliationInfoReturnDetailVO
)
