/*
 * Groups nine profile settings; stature, weight and expect_red use MapBaseValue, while every other
 * field uses BaseValue.
 */
package com.eltevo.hi.mine.model

data class BaseSet(
    val avatar: BaseValue,
    val nick: BaseValue,
    val birthday: BaseValue,
    val stature: MapBaseValue,
    val weight: MapBaseValue,
    val live_addr_red: BaseValue,
    val profession: BaseValue,
    val expect_red: MapBaseValue,
    val bio: BaseValue
)
