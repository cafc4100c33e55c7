/*
 * Extends BaseModel with a nullable list payload that only this class can set.
 */
package com.eltevo.hi.common.model

import com.eltevo.hi.base.model.BaseModel

class IMInfoListModel : BaseModel() {

    var data : List<IMInfoListDataModel>? = null
        private set
}
