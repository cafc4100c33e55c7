/*
 * Result wrapper that adds user list data to BaseModel.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class UserResultModel : BaseModel() {
    /**
     * Reading data before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var data: UserDataModel
}
