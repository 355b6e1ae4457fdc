/*
 * Holds one record: a numeric amount plus string ids, names, reason and creation times.
 */
package com.peldevo.supplier.model

data class OffsetInfo(
    val amount: Number,
    val catalog: String,
    val gmtCreate: String,
    val gmtCreateStr: String,
    val id: String,
    val operateUserId: String,
    val operateUserName: String,
    val reason: String
)
