/*
 * Wraps an image upload response carrying a nullable list of image models.
 */
package com.eltevo.hi.mine.model

import com.eltevo.hi.base.model.BaseModel

class UploadImageResultModel : BaseModel() {
    var data: List<UploadImageModel>? = null
}
