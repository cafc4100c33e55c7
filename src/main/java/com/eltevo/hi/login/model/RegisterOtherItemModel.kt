/*
 * Holds a key, a list of strings, and min and max integers.
 */
package com.eltevo.hi.login.model

data class RegisterOtherItemModel(
    val key: String,
    val list: List<String>,
    val min: Int,
    val max: Int
)
