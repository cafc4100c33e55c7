/*
 * Carries the coin balance, price, tip text, unlock flag and two button labels.
 */
package com.eltevo.hi.mine.model

data class UnlockModel(
    val sweet_coin: Int,
    val price: Int,
    val tip_str: String,
    val can_unlock: Boolean,
    val pay_button_str: String,
    val vip_button_str: String
)
