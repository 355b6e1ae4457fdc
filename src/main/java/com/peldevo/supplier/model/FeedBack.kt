/*
 * Carries an array of ids together with one refuseMessage string.
 */
package com.peldevo.supplier.model

data class FeedBack(
    val ids: Array<String>,
    val refuseMessage: String
)
