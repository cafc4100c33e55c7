package com.eltevo.hi.mine.model

/**
 * 自定义跳转模板
 */
data class JumpModel(
    val jump: Boolean?,
    val jump_scheme: String?,
    val jump_scheme_id: Int,
    val jump_tip: String?,
    val jump_title: String?,
    val jump_url: String?
)
