/*
 * Groups a self flag, user info and a DynamicListModel of items in one immutable value.
 */
package com.eltevo.hi.home.model

data class DynamicUserDataModel(
    val self: Boolean,
    val user_info: DynamicItemUserInfoModel,
    val discover_list: DynamicListModel
)
