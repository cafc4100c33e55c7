/*
 * BaseModel response holding a nullable RegisterWorkDataModel list, read-only outside this class.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class RegisterWorkModel : BaseModel() {
    var data: List<RegisterWorkDataModel>? = null
        private set
}
