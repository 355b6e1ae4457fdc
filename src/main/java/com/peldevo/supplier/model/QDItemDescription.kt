package com.peldevo.supplier.model

/**
 * Holder type of an unused field; it has no content.
 */
class QDItemDescription
