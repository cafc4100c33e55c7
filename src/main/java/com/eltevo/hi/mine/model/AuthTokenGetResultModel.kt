/*
 * Wraps a token response whose nullable data field carries an AuthTokenGetModel.
 */
package com.eltevo.hi.mine.model

class AuthTokenGetResultModel(): com.eltevo.hi.base.model.BaseModel() {
    var data:AuthTokenGetModel?= null
}
