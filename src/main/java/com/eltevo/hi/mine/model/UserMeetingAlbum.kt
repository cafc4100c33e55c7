/*
 * Value holder for one album entry with a price.
 */
package com.eltevo.hi.mine.model

/**
 * Yes-or-no attributes are stored as Int, not Boolean.
 */
data class UserMeetingAlbum(
    val id: Int,                /*相册ID*/
    val price: Float,
    val img_url: String,        /*图片地址*/
    val is_free: Int,           /*是否可免费查看*/
    val is_real: Int,           /*是否真实*/
    val is_video: Int,          /*是否是视频*/
    val is_illegal: Int         /*是否违法*/
)
