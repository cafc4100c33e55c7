/*
 * Wraps an unlock-contact response whose data is null until assigned.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class UnlockContactResultModel : BaseModel() {
    var data: UnlockModel? = null
}
