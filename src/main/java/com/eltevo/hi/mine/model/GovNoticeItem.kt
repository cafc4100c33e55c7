/*
 * Holds one notice entry as six required strings plus a non-null JumpModel.
 */
package com.eltevo.hi.mine.model

data class GovNoticeItem(
    val type: String,
    val title: String,
    val cont: String,
    val cover: String,
    val created_at: String,
    val time_str: String,
    val jump: JumpModel
)
