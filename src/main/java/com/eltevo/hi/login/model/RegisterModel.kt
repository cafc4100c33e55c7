/*
 * Another BaseModel subtype with no fields beyond those BaseModel defines.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.base.model.BaseModel

class RegisterModel : BaseModel()
