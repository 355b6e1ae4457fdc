/*
 * Wraps a single id string as an immutable value.
 */
package com.peldevo.supplier.model

data class PostResult(
    val id: String
)
