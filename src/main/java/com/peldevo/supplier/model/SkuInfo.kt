package com.peldevo.supplier.model

/**
 * Element type of unused SKU lists; it has no content.
 */
class SkuInfo
