/*
 * Pairs a token string with a bzid; both are required, non-null and compared by value.
 */
package com.eltevo.hi.mine.model

data class AuthTokenGetModel(
    val token:String,
    val bzid:String
)
