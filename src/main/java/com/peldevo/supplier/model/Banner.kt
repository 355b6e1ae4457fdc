package com.peldevo.supplier.model

/**
 * One home-page banner; only its image url is shown.
 */
data class Banner(
    val url: String?
)
