/*
 * Extends BaseModel with a nullable MeetingModel payload, null until assigned.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class MeetingResultModel : BaseModel() {
    var data:MeetingModel? = null
}
