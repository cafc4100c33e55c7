/*
 * Comment entry in which only is_zan_cmt and num_zan can change after construction.
 */
package com.eltevo.hi.dynamic.model

data class DynamicDetailCmtListModel(
    val comment: String,
    val cmt_at_str: String,
    val id: String,
    var is_zan_cmt: Int,
    var num_zan: String,
    val user_info: DynamicDetailInfoModel,
) {
}
