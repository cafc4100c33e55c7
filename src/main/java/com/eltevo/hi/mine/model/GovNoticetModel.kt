/*
 * Pairs a count that defaults to zero with a mutable list of GovNoticeItem. Nothing ties the count
 * to the list size.
 */
package com.eltevo.hi.mine.model

data class GovNoticetModel(
    val count: Int =  0,
    val items: MutableList<GovNoticeItem>,
)
