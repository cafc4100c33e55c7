/*
 * Wraps a check response whose nullable data field holds a nested BaseResultModel.
 */
package com.eltevo.hi.mine.model

class AuthCheckResultModel(): com.eltevo.hi.base.model.BaseModel() {
    var data:BaseResultModel?= null
}
