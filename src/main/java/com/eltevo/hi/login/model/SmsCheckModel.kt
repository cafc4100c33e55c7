/*
 * Declares SmsCheckModel as a BaseModel subclass with no members of its own.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class SmsCheckModel : BaseModel()
