/*
 * Groups a read-only list of offset detail items with an amount and order count.
 */
package com.peldevo.supplier.model

data class ReconciliationInfoOffsetDetailVO(
    val amount: Number,
    val offsetDetailItemVOList: List<ReconciliationInfoOffsetDetailItem>,
    val orderCount: Int
)
