package com.peldevo.supplier.model

/**
 * Request body of the supplier base information; filled field by field before sending.
 * productionCategory holds the chosen category ids.
 */
class InformationInfo {
    var address: String? = null
    var certificateCode: String? = null
    var certificateUrl: String? = null
    var city: String? = null
    var idCardBackUrl: String? = null
    var idCardNo: String? = null
    var idCardUrl: String? = null
    var productionCategory: List<String>? = null
    var province: String? = null
    var region: String? = null
    /**
     * Unlike the nullable fields, role and type always have a value: 0 when the form never set
     * them.
     */
    var role: Int = 0
    var supplierId: String? = null
    var supplierName: String? = null
    var type: Int = 0
    var userMobile: String? = null
    var userName: String? = null
}
