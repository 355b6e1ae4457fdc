package com.peldevo.supplier.model

/**
 * One node of the category tree; children are the sub categories the user picks from.
 */
data class CategoryTreeItem(
    val children: List<CategoryTreeItem>?,
    val id: String?,
    val name: String?
)
