package com.eltevo.hi.dynamic.model

import com.eltevo.hi.home.model.DynamicItemAlbumModel
import com.eltevo.hi.home.model.DynamicItemLocationModel

/**
 * id, is_zan, num_zan and num_cmt are mutable so a like or a comment can update this object in
 * place; the other fields stay fixed once constructed.
 */
data class DynamicDetailDiscoverModel(var id: String,
                                 val user_id: String,
                                 val cont: String,
                                 val album: MutableList<DynamicItemAlbumModel>,
                                 val location: DynamicItemLocationModel,
                                 val post_at: String,
                                 var is_zan: Int,
                                 var num_zan: Int,
                                 var num_cmt: Int,
                                 val say_hi: Boolean)
