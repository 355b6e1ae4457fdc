package com.peldevo.supplier.model

/**
 * One purchase order, as listed and as shown in detail; state is the numeric status and
 * stateStr its label.
 */
data class Order(
    val address: String?,
    val amount: String?,
    val code: String?,
    val deliveryType: String?,
    val exceptTimeStr: String?,
    val id: String,
    val logisticsCost: String?,
    val logisticsName: String?,
    val logisticsNo: String?,
    val needFareStr: String?,
    val orderItemList: List<OrderItem>?,
    val principalUserHideMobile: String?,
    val principalUserName: String?,
    val returnOrRealAmount: Number?,
    val state: Int,
    val stateStr: String?,
    val userName: String?
)
