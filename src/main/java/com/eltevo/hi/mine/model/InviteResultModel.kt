/*
 * Extends BaseModel with a nullable InviteModel payload that is null by default.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class InviteResultModel : BaseModel() {
    var data : InviteModel? = null
}
