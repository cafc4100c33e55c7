/*
 * BaseModel response carrying LoginResultDataModel; data is lateinit, so reading it unassigned
 * throws.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class LoginResultModel : BaseModel() {
    lateinit var data: LoginResultDataModel
}
