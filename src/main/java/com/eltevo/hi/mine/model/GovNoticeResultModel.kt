/*
 * Extends BaseModel with a nullable notice payload that stays null until assigned.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class GovNoticeResultModel : BaseModel() {
    var data : GovNoticetModel? = null
}
