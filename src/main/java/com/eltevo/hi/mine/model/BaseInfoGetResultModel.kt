/*
 * Wraps a response whose nullable data field carries a baseInfo value.
 */
package com.eltevo.hi.mine.model

class BaseInfoGetResultModel(): com.eltevo.hi.base.model.BaseModel() {
    var data: baseInfo?= null
}
