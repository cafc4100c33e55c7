/*
 * One image in a feed post's album, given by its URL.
 */
package com.eltevo.hi.home.model

data class DynamicItemAlbumModel (
        val img_url:String
)
