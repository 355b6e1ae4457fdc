package com.peldevo.supplier.model

/**
 * A cancelled reconciliation has the same shape as ReconciliationInfo.
 */
typealias CancellationInfo = ReconciliationInfo
