/*
 * Carries three required integer totals, named for follow and friend relationships, with no
 * defaults.
 */
package com.eltevo.hi.mine.model

data class FollowData(
    val total_love_me: Int,
    val total_me_love: Int,
    val total_friend: Int
)
