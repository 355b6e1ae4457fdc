package com.peldevo.supplier.model

/**
 * Whether the supplier's information is complete; null counts as not complete.
 */
data class IsCompleteResult(
    val isComplete: Boolean?
)
