package com.peldevo.supplier.model

/**
 * One selectable role; value is its label.
 */
data class RoleItem(
    val key: String?,
    val value: String?
)
