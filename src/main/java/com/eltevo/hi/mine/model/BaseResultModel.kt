/*
 * Wraps a response whose data is untyped Any, so readers must check or cast it.
 */
package com.eltevo.hi.mine.model

class BaseResultModel(): com.eltevo.hi.base.model.BaseModel() {
    var data: Any?= null
}
