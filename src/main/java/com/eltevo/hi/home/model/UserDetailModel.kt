/*
 * Extends BaseModel with a nullable detail payload that only this class can set.
 */
package com.eltevo.hi.home.model

import com.eltevo.hi.base.model.BaseModel

/**
 * 用户详情 数据模型
 */
class UserDetailModel : BaseModel() {
    var data: UserDetailDataModel? = null
        private set

}
