/*
 * Result wrapper that adds optional ResultData to BaseModel.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class VipListResultModel : BaseModel() {
    /**
     * Starts as null, so readers must check it before use.
     */
    var data: ResultData? = null
}
