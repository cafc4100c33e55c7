/*
 * Declares the read-only fields an official message item exposes: title, image, time, description
 * and a route that may be null. It also declares two boolean checks that each implementation must
 * define.
 */
package com.eltevo.hi.mine.model

interface ItemOfficialMessageTemplate : DataComparable<ItemOfficialMessageTemplate> {

    val titleStr: String

    val image: String

    val time: String

    val desc: String

    val route: JumpModel?


    /**
     * 是否有链接
     */
    fun hasHref(): Boolean

    /**
     * 是否显示图片
     */
    fun hasImage(): Boolean
}
