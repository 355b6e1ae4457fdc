/*
 * Groups an amount, three counts and two flags in one value.
 */
package com.peldevo.supplier.model

data class HomeInfo(
    val amount: Int,
    val orderCount: Int,
    val waitDeliveryCount: Int,
    val newOrder: Boolean,
    val waitConfirmCount: Int,
    val isComplete :Boolean
)
