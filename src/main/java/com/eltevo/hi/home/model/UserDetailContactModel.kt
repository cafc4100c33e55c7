/*
 * Holds qq and wechat strings, an unlock Boolean and a blur string.
 */
package com.eltevo.hi.home.model

data class UserDetailContactModel(
    val qq: String,
    val wechat: String,
    val unlock: Boolean,
    val blur: String
)
