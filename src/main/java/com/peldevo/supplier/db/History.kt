package com.peldevo.supplier.db

/**
 * One stored search, a row of the history table.
 */
data class History(
    val id: Long,
    val name: String
)
