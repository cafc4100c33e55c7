/*
 * Bundles user, discover, share and comment data; its fields are fixed, though cmt_list.items
 * stays mutable.
 */
package com.eltevo.hi.dynamic.model

import com.eltevo.hi.home.model.UserDetailShareModel

data class DynamicDetailDataModel(
    val user_info: DynamicDetailInfoModel,
    val discover_info: DynamicDetailDiscoverModel,
    val share: UserDetailShareModel,
    val cmt_list: DynamicDetailCmtModel
) {
}
