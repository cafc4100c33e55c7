package com.eltevo.hi.mine.model

/**
 * item 金额选择
 */
data class PriceItem(
    val id:String,
    val id_name:String,
    val id_num:String,
    val type_name:String,
    val price:String,
    val tag_str:String,
    val origin_price:String,
    val discount:String,
    val name:String,
    val product_id:String
)
