/*
 * Extends BaseModel with a nullable PaymentResult payload, null by default.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class PaymentResultModel:BaseModel() {
    var data:PaymentResult? = null
}
