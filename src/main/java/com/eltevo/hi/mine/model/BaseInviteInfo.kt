/*
 * Holds five invite fields, all non-null Strings, with data-class value equality.
 */
package com.eltevo.hi.mine.model

data class BaseInviteInfo(
    val share_num: String,
    val title: String,
    val invite_code: String,
    val base_reward: String,
    val vip_num: String
)
