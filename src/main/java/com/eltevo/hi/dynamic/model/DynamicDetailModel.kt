/*
 * Extends BaseModel with one mutable data field, null until assigned.
 */
package com.eltevo.hi.dynamic.model

import com.eltevo.hi.base.model.BaseModel

class DynamicDetailModel: BaseModel() {

    var data: DynamicDetailDataModel? = null

}
