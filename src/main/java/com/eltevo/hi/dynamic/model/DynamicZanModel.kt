/*
 * Declares no members of its own beyond what BaseModel provides.
 */
package com.eltevo.hi.dynamic.model

import com.eltevo.hi.base.model.BaseModel

class DynamicZanModel : BaseModel() {
}
