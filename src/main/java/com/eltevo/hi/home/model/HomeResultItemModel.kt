/*
 * Holds one home result entry; every field is fixed at construction except is_like, a var that can
 * be updated in place afterwards.
 */
package com.eltevo.hi.home.model

data class HomeResultItemModel(
    val vip_is: Int,
    val real_is: Int,
    var is_like: Int,
    val avatar: String,
    val live_location: String,
    val album_count: String,
    val online: Int,
    val nick: String,
    val nick_color: String,
    val base_str: String,
    val distance_str: String,
    val user_id: String
)
