/*
 * Describes one album entry with id, String price, img_url and Int flags.
 */
package com.eltevo.hi.mine.model

data class MineAlbum(val id: Int, val price: String, val img_url: String, 
                     val is_free: Int, val is_real: Int, val is_video: Int, val is_illegal: Int, val is_private: Int)
