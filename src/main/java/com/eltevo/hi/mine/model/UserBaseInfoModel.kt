/*
 * Immutable value holder for one user's profile, with flags kept as Int.
 */
package com.eltevo.hi.mine.model

import java.util.ArrayList

/**
 * Equality and copy() cover all fields, but album is a mutable ArrayList shared between copies.
 */
data class UserBaseInfoModel(
    val user_id: Int,                   /*用户ID*/
    val avatar: String,                 /*用户头像*/
    val nick: String,                   /*用户昵称*/
    val bio: String,
    val sex: Int,                       /*用户性别*/
    val sex_str: String,
    val nick_color: String,             /*昵称颜色*/
    val real_is: Int,
    val vip_is: Int,                    /*vip认证*/
    val vip_level: Int,                 /*vip等级*/
    val live_location: String,          /*所在地*/
    val base_str: String,               /*基础信息 */
    val follow_data: FollowData,
    val album: ArrayList<MineAlbum>     /*相册*/
)
