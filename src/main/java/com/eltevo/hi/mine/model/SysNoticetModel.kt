/*
 * Pairs count with the notice items; count is stored separately, not derived from items.
 */
package com.eltevo.hi.mine.model

data class SysNoticetModel(
    val count: Int,
    val items: List<SysNoticeItem>
)
