/*
 * Holds one attribute name and value pair with its relation id, all non-null strings.
 */
package com.peldevo.supplier.model

data class SkuAttributeRelation(
    val skuAttributeRelationId: String,
    val attributeName: String,
    val attributeValue: String
)
