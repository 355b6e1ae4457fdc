package com.peldevo.supplier.model

/**
 * Request body of the login and code calls; type says which of the fields are filled.
 */
class LoginInfo {
    var deviceId: String? = null
    var mobile: String? = null
    var password: String? = null
    var thirdToken: String? = null
    /**
     * A string, not a number; the one-tap login sends "3".
     */
    var type: String? = null
    var verifyCode: String? = null
}
