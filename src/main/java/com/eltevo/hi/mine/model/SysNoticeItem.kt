/*
 * Describes one system notice entry, with its text, timestamps and jump target.
 */
package com.eltevo.hi.mine.model

data class SysNoticeItem(
    val event: String,
    val title: String,
    val cont: String,
    val created_at: String,
    val time_str: String,
    val jump: JumpModel
)
