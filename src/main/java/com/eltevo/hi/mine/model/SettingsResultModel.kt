/*
 * Extends BaseModel with a mutable data list of Setting that stays null until assigned.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class SettingsResultModel : BaseModel(){
    var data : List<Setting> ?= null
}
