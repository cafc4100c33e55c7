/*
 * Author details attached to a feed post. The avatar defaults to empty but may also be null.
 */
package com.eltevo.hi.home.model

data class DynamicItemUserInfoModel (
        val avatar : String? = "",
        val online: Int,
        val nick: String,
        val vip_is:Int,
        val base_str: String,
        val user_id: String
)
