/*
 * Extends BaseModel with a single mutable, nullable comment entry that starts as null.
 */
package com.eltevo.hi.dynamic.model

import com.eltevo.hi.base.model.BaseModel

class DynamicCmtModel : BaseModel() {
    var data: DynamicDetailCmtListModel?=null
}
