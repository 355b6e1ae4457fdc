/*
 * Groups a read-only list of delivery detail items with an amount and order count.
 */
package com.peldevo.supplier.model

data class ReconciliationInfoDetailVO(
    val amount: Number,
    val deliveryDetailItemList: List<ReconciliationInfoDeliveryDetailItem>,
    val orderCount: Int
)
