/*
 * Immutable data class grouping re_purchase and right_str with lists of RightItem and PriceItem.
 */
package com.eltevo.hi.mine.model

data class RightData(
    val re_purchase: String,
    val right_str: String,
    val right_list: List<RightItem>,
    val price_gear: List<PriceItem>
)
