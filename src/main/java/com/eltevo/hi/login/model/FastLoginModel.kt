/*
 * BaseModel response carrying FastLoginDataModel; data is lateinit, so reading it unassigned
 * throws.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class FastLoginModel : BaseModel() {
    lateinit var data: FastLoginDataModel
}
