/*
 * Immutable record of four strings: user_id, pic_url, nick and cont.
 */
package com.eltevo.hi.common.model

data class GlobalImServerModel(
    val user_id: String,
    val pic_url: String,
    val nick: String,
    val cont : String
)
