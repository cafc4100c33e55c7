/*
 * Holds the quick-login payload: token, password_set, user details and a nested token_id.
 */
package com.eltevo.hi.login.model

import com.eltevo.hi.mine.model.StoreUserInfoModel

data class FastLoginDataModel(
    val token: String,
    val password_set: Int,
    val user: StoreUserInfoModel,
    val res: FastLoginResModel
)
