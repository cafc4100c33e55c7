/*
 * Pairs a list of UserInfo items with a separate count.
 */
package com.eltevo.hi.mine.model

/**
 * count is stored on its own and need not equal items.size.
 */
data class UserDataModel(
    val items: List<UserInfo>,
    val count: Int
)
