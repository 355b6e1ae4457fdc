package com.peldevo.supplier.model

/**
 * Result of sending user feedback; callers only test it for null.
 */
class FeedBackResult
