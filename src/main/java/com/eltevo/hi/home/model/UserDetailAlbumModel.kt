/*
 * Holds one album entry as an id string paired with an image URL string.
 */
package com.eltevo.hi.home.model

data class UserDetailAlbumModel(
    val id: String,
    val img_url: String
)
