package com.peldevo.supplier.model

/**
 * Result of logging out; no field is read.
 */
class LogOutResult
