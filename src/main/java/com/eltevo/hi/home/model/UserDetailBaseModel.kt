/*
 * Holds a user's base profile fields; real_is and online are Int values, and every other field is
 * a String.
 */
package com.eltevo.hi.home.model

data class UserDetailBaseModel(
    val user_id: String,
    val avatar: String,
    val nick: String,
    val nick_color: String,
    val real_is: Int,
    val base_str: String,
    val distance_str: String,
    val online: Int,
    val bio: String
)
