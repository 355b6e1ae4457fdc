package com.peldevo.supplier.model

/**
 * Request body of the user feedback form.
 */
class UserFeedBackInfo {
    /**
     * The feedback text; null until the form sets it.
     */
    var message: String? = null
}
