/*
 * Holds a login result: token, password_set, and a user that may be null.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.mine.model.StoreUserInfoModel

data class LoginResultDataModel(
    val token: String,
    val password_set: Int,
    val user: StoreUserInfoModel?
)
