/*
 * BaseModel response with a nullable, publicly writable list of RegisterSelectCityListModel
 * entries.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class RegisterSelectCityModel : BaseModel() {
    var data: List<RegisterSelectCityListModel>? = null
}
