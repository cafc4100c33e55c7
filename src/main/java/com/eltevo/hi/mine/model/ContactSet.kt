/*
 * Groups three contact settings, each a BaseValue, with data-class value equality.
 */
package com.eltevo.hi.mine.model

data class ContactSet(
    val qq: BaseValue,
    val wechat: BaseValue,
    val hide_model: BaseValue
)
