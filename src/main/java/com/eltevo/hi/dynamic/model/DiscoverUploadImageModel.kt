/*
 * Extends BaseModel with a read-only, nullable list of image entries that callers must null-check.
 */
package com.eltevo.hi.dynamic.model

import com.eltevo.hi.base.model.BaseModel

class DiscoverUploadImageModel : BaseModel() {
    val data: List<DiscoverUploadImageDataModel> ?= null
}
