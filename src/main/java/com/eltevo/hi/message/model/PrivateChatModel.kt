/*
 * Wraps an optional PrivateChateDetailModel in data, which starts as null.
 */
package com.eltevo.hi.message.model

import com.eltevo.hi.base.model.BaseModel

class PrivateChatModel: BaseModel() {
    val data: PrivateChateDetailModel? = null
}
