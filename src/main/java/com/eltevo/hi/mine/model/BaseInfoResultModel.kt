/*
 * Wraps a response whose nullable data field carries a UserBaseInfoModel.
 */
package com.eltevo.hi.mine.model

class BaseInfoResultModel(): com.eltevo.hi.base.model.BaseModel() {
    var data: UserBaseInfoModel?= null
}
