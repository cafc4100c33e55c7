package com.eltevo.hi.base.model

/**
 * The reply envelope every result model extends: code 200 is success, 50000 an invalid session,
 * 80000 a VIP right used up; msg is the server's text for the user.
 */
open class BaseModel {
    var code: Int = 0
    var msg: String = ""
}
