package com.eltevo.hi.mine.model

// 基本信息
data class BaseUserInfo(
    val nick: String,
    val avatar: String,
    val surplus: String,
    val vip_exp_date: String,
    val vip_exp_time: String,
    val vip_is: Int,
    val real_is: Int,
    val vip_level: String,
    val expire: String,
    val str_tips: String
)
