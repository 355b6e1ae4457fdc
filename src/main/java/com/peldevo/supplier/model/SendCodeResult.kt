package com.peldevo.supplier.model

/**
 * Result of sending an SMS code; no field is read.
 */
class SendCodeResult
