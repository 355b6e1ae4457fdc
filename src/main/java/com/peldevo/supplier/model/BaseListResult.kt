package com.peldevo.supplier.model

/**
 * One page of a list; allRecord is the server's total, which can be larger than the page.
 */
data class BaseListResult<T>(
    val list: List<T>,
    val allRecord: Int
)
