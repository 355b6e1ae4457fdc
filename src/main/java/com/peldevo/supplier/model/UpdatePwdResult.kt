package com.peldevo.supplier.model

/**
 * Result of the password calls; no field is read.
 */
class UpdatePwdResult
