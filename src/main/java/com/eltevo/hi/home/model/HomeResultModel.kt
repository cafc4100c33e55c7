/*
 * Extends BaseModel with a nullable HomeResultDataModel payload that starts as null.
 */
package com.eltevo.hi.home.model

import com.eltevo.hi.base.model.BaseModel

class HomeResultModel : BaseModel() {
    var data: HomeResultDataModel? = null
}
