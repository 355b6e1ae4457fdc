package com.peldevo.supplier.model

/**
 * Result of the order count calls; no field is read.
 */
class CountResult
