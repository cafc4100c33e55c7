/*
 * Response model that adds no members to BaseModel, so it holds only what BaseModel itself
 * defines.
 */
package com.eltevo.hi.dynamic.model

import com.eltevo.hi.base.model.BaseModel

class DiscoverPushModel : BaseModel() {
}
