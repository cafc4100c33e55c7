/*
 * Immutable record holding a server id, picture URL and nick string.
 */
package com.eltevo.hi.common.model

data class GlobalServiceModel(
    val server_id: String,
    val pic_url : String,
    val nick: String
)
