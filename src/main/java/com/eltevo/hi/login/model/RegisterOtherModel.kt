/*
 * BaseModel response whose data is null until set; outside code can only read it.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class RegisterOtherModel : BaseModel() {
    var data: RegisterOtherDataModel? = null
        private set
}
