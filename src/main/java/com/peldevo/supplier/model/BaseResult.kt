package com.peldevo.supplier.model

/**
 * Result of an action whose fields nobody reads; callers only test it for null.
 */
class BaseResult
