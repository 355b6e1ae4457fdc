/*
 * Groups a read-only list of return detail items with an amount and order count.
 */
package com.peldevo.supplier.model

data class ReconciliationInfoReturnDetailVO(
    val amount: Number,
    val orderCount: Int,
    val returnDetailItemList: List<ReconciliationInfoReturnDetailItem>
)
