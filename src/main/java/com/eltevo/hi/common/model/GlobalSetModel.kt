/*
 * Extends BaseModel with a mutable GlobalDataModel payload that is null until assigned.
 */
package com.eltevo.hi.common.model

import com.eltevo.hi.base.model.BaseModel

class GlobalSetModel : BaseModel() {

    var data : GlobalDataModel? = null
}
