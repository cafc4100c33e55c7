/*
 * Value holder for a short summary of one user.
 */
package com.eltevo.hi.mine.model

/**
 * Only time_str is nullable; every other field must be non-null on construction.
 */
data class UserInfo(
    val user_id: Int,       /*用户ID*/
    val nick: String,       /*用户昵称*/
    val avatar: String,     /*头像*/
    val live_city: String,  /*所在地*/
    val base_str_short: String,
    val distance_str: String,
    val online: Int,        /*是否在线*/
    val profession: String, /*用户职业*/
    val time_str: String?
)
