/*
 * One feed post with its author, text, images and location. The like, greeting and comment fields
 * are mutable so a loaded item can be changed in place, and only user_info may be absent.
 */
package com.eltevo.hi.home.model

data class DynamicItemModel (
        val id: String,
        val user_id: String,
        val cont: String,
        val post_at: String,
        var is_zan: Int,
        var num_zan: Int,
        var say_hi:Boolean,
        var num_cmt: String,
        val user_info: DynamicItemUserInfoModel? = null,
        val share: UserDetailShareModel,
        val album :List<DynamicItemAlbumModel>,
        val location: DynamicItemLocationModel
)
